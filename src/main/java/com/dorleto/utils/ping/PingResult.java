/*
 * Holds one ping outcome: an address with either a time in milliseconds or an error text, each set
 * by its own constructor. hasError depends only on whether the error text is non-null.
 */
package com.dorleto.utils.ping;

import java.util.Comparator;

/**
 * One server address with its round-trip time, or the error that the ping met.
 */
public class PingResult {

    private String address;
    private float time;
    private String error;

    public PingResult(String address, float time) {
        this.address = address;
        this.time = time;
    }

    public PingResult(String address, String error) {
        this.address = address;
        this.error = error;
    }

    public String getAddress() {
        return address;
    }

    public boolean hasError() {
        return error != null;
    }

    public String getError() {
        return error;
    }

    /** The round-trip time in whole milliseconds, such as "42". */
    public String getTime() {
        // Rounds to the nearest millisecond, so 41.6 gives "42". It reads getMillis rather than
        // the field, so a subclass's time is the one shown.
        return String.valueOf(Math.round(getMillis()));
    }

    float getMillis() {
        return time;
    }

    /** Reachable addresses first, the fastest first. */
    public static Comparator<PingResult> comparator() {
        // A result with an error sorts after one without, whatever the times. Two results of the
        // same kind compare by getMillis, so 12.0 comes before 40.5; results built with an error
        // have a time of 0.
        return (a, b) -> a.hasError() != b.hasError() ? (a.hasError() ? 1 : -1)
                : Float.compare(a.getMillis(), b.getMillis());
    }
}

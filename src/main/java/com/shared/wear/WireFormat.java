package com.shared.wear;

import com.f.a.a_2;

/**
 * Times between the phone and the watch: a stored timestamp string travels as its instant in
 * milliseconds.
 */
public class WireFormat {

    public static long encode(String timestamp) {
        return a_2.c(timestamp);
    }

    public static String decode(long millis) {
        return a_2.a(millis);
    }
}

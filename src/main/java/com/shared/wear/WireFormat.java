/*
 * Converts between timestamp strings and millisecond instants by delegating both ways to
 * TimeFormatUtils, so both sides depend on its format.
 */
package com.shared.wear;

import com.timeformat.util.TimeFormatUtils;

/**
 * Times between the phone and the watch: a stored timestamp string travels as its instant in
 * milliseconds.
 */
public class WireFormat {

    public static long encode(String timestamp) {
        return TimeFormatUtils.toMillis(timestamp);
    }

    public static String decode(long millis) {
        return TimeFormatUtils.formatTime(millis);
    }
}

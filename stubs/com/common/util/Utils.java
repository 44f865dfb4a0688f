package com.common.util;

import com.dorleto.utils.GlobalContext;

/**
 * Stands in for an outside utility class (not available here): the app's version name, and the
 * instant of a stored timestamp string (com.f.a.a_2's format).
 */
public final class Utils {

    private Utils() {
    }

    public static String appVersion() {
        return GlobalContext.getAppVersion();
    }

    /** Milliseconds of a timestamp string; 0 for an empty or unreadable one. */
    public static long toMillis(String timestamp) {
        return com.f.a.a_2.c(timestamp);
    }
}

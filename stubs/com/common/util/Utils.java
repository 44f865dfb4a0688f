package com.common.util;

import com.dorleto.utils.GlobalContext;
import com.timeformat.util.TimeFormatUtils;

/**
 * Stands in for an outside utility class (not available here): the app's version name, and the
 * instant of a stored timestamp string (TimeFormatUtils' format).
 */
public final class Utils {

    private Utils() {
    }

    public static String appVersion() {
        return GlobalContext.getAppVersion();
    }

    /** Milliseconds of a timestamp string; 0 for an empty or unreadable one. */
    public static long toMillis(String timestamp) {
        return TimeFormatUtils.toMillis(timestamp);
    }
}

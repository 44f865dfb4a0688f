package com.timeformat.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Stands in for an outside date-formatting helper (not available here). Times are the app's
 * stored timestamp strings (com.f.a.a_2's format); dates are "yyyy-MM-dd" in the calendar's zone.
 */
public final class TimeFormatUtils {

    private TimeFormatUtils() {
    }

    public static String formatTime(Calendar calendar) {
        return com.f.a.a_2.a(calendar);
    }

    public static String formatDate(Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }

    public static String nowTime() {
        return formatTime(Calendar.getInstance());
    }

    public static String nowDate() {
        return formatDate(Calendar.getInstance());
    }
}

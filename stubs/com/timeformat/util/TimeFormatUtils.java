package com.timeformat.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Stands in for an outside date-formatting helper (not available here). Times are the ISO-8601
 * timestamp strings that the app stores and sends; dates are "yyyy-MM-dd" in the calendar's zone.
 */
public final class TimeFormatUtils {

    private static final String TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

    private TimeFormatUtils() {
    }

    public static String formatTime(long millis) {
        return new SimpleDateFormat(TIME_PATTERN, Locale.US).format(new Date(millis));
    }

    public static String formatTime(Calendar calendar) {
        return formatTime(calendar.getTimeInMillis());
    }

    public static String formatDate(Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }

    public static String nowTime() {
        return formatTime(System.currentTimeMillis());
    }

    public static String nowDate() {
        return formatDate(Calendar.getInstance());
    }

    /** The instant of a timestamp string in milliseconds; 0 for an empty or unreadable one. */
    public static long toMillis(String timestamp) {
        if (timestamp == null || timestamp.isEmpty()) {
            return 0;
        }
        try {
            return new SimpleDateFormat(TIME_PATTERN, Locale.US).parse(timestamp).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}

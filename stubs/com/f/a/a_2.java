package com.f.a;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for an outside date-time helper (obfuscated as com.f.a.a_2): formats instants as the
 * ISO-8601 timestamp strings that the app stores and sends, and parses them back.
 */
public final class a_2 {

    private static final String PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

    private a_2() {
    }

    /** Now, as a timestamp string. */
    public static String a() {
        return a(System.currentTimeMillis());
    }

    /** Now, as a timestamp string (a record's created/updated time). */
    public static String b() {
        return a();
    }

    public static String a(long millis) {
        return new SimpleDateFormat(PATTERN, Locale.US).format(new Date(millis));
    }

    public static String a(Calendar calendar) {
        return a(calendar.getTimeInMillis());
    }

    /** The instant of a timestamp string in milliseconds; 0 for an empty or unreadable one. */
    public static long c(String timestamp) {
        if (timestamp == null || timestamp.isEmpty()) {
            return 0;
        }
        try {
            return new SimpleDateFormat(PATTERN, Locale.US).parse(timestamp).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}

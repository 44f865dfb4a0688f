/*
 * Reads month and weekday names from DateFormatSymbols for the default locale on every call, so a
 * locale change shows at once. The day-period labels come from the utils_day_periods array.
 * weekdays rotates the Sunday-first symbol array so it starts on the configured first day.
 */
package com.dorleto.utils.textsamples;

import com.dorleto.R;
import com.dorleto.setting.AppSettings;
import com.dorleto.utils.GlobalContext;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Locale;

/**
 * Month and weekday names in the default locale, and the labels of the statistics' best day and
 * best time of day. Months are indexed 0-11 as in Calendar.MONTH.
 */
public class MonthNames {

    private MonthNames() {
    }

    private static DateFormatSymbols symbols() {
        return DateFormatSymbols.getInstance(Locale.getDefault());
    }

    /** Full month names, January first. */
    public static String[] getNames() {
        // Copying to 12 drops the thirteenth entry that DateFormatSymbols returns in its month
        // arrays.
        return Arrays.copyOf(symbols().getMonths(), 12);
    }

    /** Short month names ("Jan"), for chart labels. */
    public static String[] labelNames() {
        return Arrays.copyOf(symbols().getShortMonths(), 12);
    }

    /** Short weekday names, seven of them, starting on the first day of the week set. */
    public static String[] shortWeekdayNames() {
        return weekdays(symbols().getShortWeekdays(), AppSettings.getFirstDayOfWeek());
    }

    /** Seven names from a DateFormatSymbols array (slot 0 unused, 1 = Sunday), from firstDay on. */
    static String[] weekdays(String[] names, int firstDay) {
        String[] days = new String[7];
        for (int i = 0; i < 7; i++) {
            // Maps index i to a 1-based Calendar day. With firstDay 2 (Monday), i=0 gives slot 2;
            // i=5 gives (1+5)%7+1 = 7 (Saturday); i=6 gives 7%7+1 = 1 (Sunday). firstDay must be 1
            // to 7.
            days[i] = names[(firstDay - 1 + i) % 7 + 1];
        }
        return days;
    }

    /** The full name of a Calendar.DAY_OF_WEEK value (1 = Sunday). */
    public static String formatWorkDay(int dayOfWeek) {
        return symbols().getWeekdays()[dayOfWeek];
    }

    /** The name of one of the day's six four-hour periods (0 = 0:00-4:00). */
    public static String formatWorkDuration(int period) {
        // period must be an index inside the array, or the lookup throws.
        return GlobalContext.getInstance().getResources()
                .getStringArray(R.array.utils_day_periods)[period];
    }

    /** "8:00-12:00" for period 2. */
    public static String formatWorkDurationRange(int period) {
        // There is no zero padding, and period 5 gives "20:00-24:00".
        return period * 4 + ":00-" + (period * 4 + 4) + ":00";
    }
}

/*
 * Wraps a cloned Calendar truncated to midnight, so each instance stands for a whole day and never
 * shares its Calendar with a caller. Accessors read its fields, getCalendar hands out a further
 * clone, and getDateList walks the month one day at a time to build one CalendarDate per day.
 */
package com.dorleto.utils;

import com.dorleto.utils.textsamples.MonthNames;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * One calendar day (year, month 0-11, day of month), kept as a Calendar set to the start of that
 * day.
 */
public class CalendarDate {

    private final Calendar calendar;

    public CalendarDate(Calendar calendar) {
        // Cloning keeps the caller's Calendar unchanged by the truncation below and by any later
        // use.
        this.calendar = (Calendar) calendar.clone();
        this.calendar.set(Calendar.HOUR_OF_DAY, 0);
        this.calendar.set(Calendar.MINUTE, 0);
        this.calendar.set(Calendar.SECOND, 0);
        this.calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * month is Calendar.MONTH, 0-11.
     */
    public CalendarDate(int year, int month, int day) {
        this(Calendar.getInstance());
        // The hour fields stay zero from the other constructor; out-of-range days roll over in a
        // lenient Calendar, so (2023, 1, 30), February 30, becomes March 2.
        calendar.set(year, month, day);
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    public int getMonth() {
        return calendar.get(Calendar.MONTH);
    }

    public int getDay() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * A copy, so callers may move it freely.
     */
    public Calendar getCalendar() {
        return (Calendar) calendar.clone();
    }

    public long getTimeInMillis() {
        return calendar.getTimeInMillis();
    }

    public boolean isSameDay(CalendarDate other) {
        // Compares fields rather than millis; a null other is never the same day.
        return other != null && getYear() == other.getYear() && getMonth() == other.getMonth()
                && getDay() == other.getDay();
    }

    public int getDaysInMonth() {
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Every day of this date's month, from the 1st to the last.
     */
    public ArrayList<CalendarDate> getDateList() {
        ArrayList<CalendarDate> dates = new ArrayList<>();
        Calendar day = getCalendar();
        day.set(Calendar.DAY_OF_MONTH, 1);
        // The count comes from this date's own calendar, which the loop does not move, so it stays
        // fixed, e.g. 31 for January.
        for (int i = 0; i < getDaysInMonth(); i++) {
            // Each new entry clones day, so advancing day afterwards leaves the added dates
            // unchanged.
            dates.add(new CalendarDate(day));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }

    /** The short month name and the day ("Jan 5"), as the charts label a day. */
    public String getDateText() {
        // getMonth is 0-11 and is used directly as the index into the label names.
        return MonthNames.labelNames()[getMonth()] + " " + getDay();
    }
}

/*
 * Holds either a day, as a header, or one pomo, and isPomo tells them apart by whether pomo is
 * null. A pomo row takes its date from the pomo, so both kinds carry a day. count matters only for
 * headers and is 0 until set.
 */
package com.dorleto.history;

import com.dorleto.pomo.Pomo;
import com.dorleto.utils.CalendarDate;

/**
 * A row of a pomo history list: a day's header with its pomo count, or one pomo.
 */
public class HistoryRow {
    private final CalendarDate date;
    private final Pomo pomo;
    private int count;

    public HistoryRow(CalendarDate date) {
        this.date = date;
        this.pomo = null;
    }

    public HistoryRow(Pomo pomo) {
        this.date = pomo.getDate();
        this.pomo = pomo;
    }

    public boolean isPomo() {
        return pomo != null;
    }

    public Pomo getPomo() {
        return pomo;
    }

    public CalendarDate getDate() {
        return date;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}

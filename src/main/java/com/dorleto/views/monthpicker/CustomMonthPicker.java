/*
 * Shows a month navigator with three labels: the previous month, the selected month and the next
 * month. It runs over a MonthSelection whose forward steps stop at the month the picker was built
 * in. Clicks on the side layouts step the selection, redraw through updateTexts and pass the year
 * and 0-based month to the MonthChangedListener. With the past-30-days option on, one more right
 * step from the latest month opens a recent-days view instead, reported with isPast30Days true.
 * The next left click leaves that view on the still-selected month.
 */
package com.dorleto.views.monthpicker;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorleto.R;
import com.dorleto.utils.textsamples.MonthNames;
import com.dorleto.views.ActivityStyler;

import java.util.Calendar;

import logging.core.ErrorLogger;

public class CustomMonthPicker extends RelativeLayout {

    private TextView leftText, middleText, rightText;
    private LinearLayout rightLayout;
    private MonthSelection selection;
    private MonthChangedListener monthChangedListener;
    private MonthCenterClickListener centerClickListener;
    private boolean hasPast30Days = false;
    /**
     * True only while the recent-days view is on screen; it turns the next left click into a way
     * out of that view rather than a step back.
     */
    private boolean past30DaysShown = false;
    private ViewGroup rootLayout;

    public CustomMonthPicker(Context context) {
        this(context, null);
    }

    public CustomMonthPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // useWhiteTheme passes -1 instead, which leaves the inflated layout's own background in
        // place.
        inflateLayout(context, R.layout.custom_month_picker, ActivityStyler.getBackgroundColor(getContext(), false));
    }

    public int getSelectedYear() {
        return selection.year;
    }

    public int getSelectedMonth() {
        return selection.month;
    }

    private void inflateLayout(Context context, int layoutId, int bgColor) {
        View root = LayoutInflater.from(context).inflate(layoutId, null, false);
        leftText = root.findViewById(R.id.left_text_view);
        middleText = root.findViewById(R.id.middle_text_view);
        rightText = root.findViewById(R.id.right_text_view);

        LinearLayout centerLayout = root.findViewById(R.id.center_layout);
        LinearLayout leftLayout = root.findViewById(R.id.left_layout);
        rightLayout = root.findViewById(R.id.right_layout);
        rootLayout = root.findViewById(R.id.root_layout);
        if (bgColor != -1) {
            rootLayout.setBackgroundColor(bgColor);
        }

        // The selected month and the end bound come from one Calendar reading, so the picker opens
        // on the latest month that next() can reach.
        Calendar calendar = Calendar.getInstance();
        selection = new MonthSelection(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH)
        );

        centerLayout.setOnClickListener(v -> {
            if (centerClickListener != null) {
                centerClickListener.onCenterClick();
            }
        });
        // Leaving the recent-days view only clears the flag, and updateTexts then redraws the
        // unchanged selection; otherwise this steps back one month. Either way the listener gets
        // isPast30Days false.
        leftLayout.setOnClickListener(v -> {
            if (hasPast30Days) {
                if (past30DaysShown) {
                    past30DaysShown = false;
                } else {
                    selection.previous();
                }
            } else {
                selection.previous();
            }
            updateTexts();
            if (monthChangedListener != null) {
                monthChangedListener.onMonthChanged(selection.year, selection.month, false);
            }
        });
        // At the latest month with the option off, nextLabel is empty and updateTexts hides this
        // layout, so this branch steps only when a later month exists.
        rightLayout.setOnClickListener(v -> {
            if (hasPast30Days && selection.isLatest()) {
                showPast30Days();
            } else {
                selection.next();
                updateTexts();
                if (monthChangedListener != null) {
                    monthChangedListener.onMonthChanged(selection.year, selection.month, false);
                }
            }
        });
        updateTexts();
        addView(root, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Inflation builds a new selection at the current month, so a month set earlier is lost and
     * setYearMonth must come after this. The listener fields carry over.
     */
    public void useWhiteTheme() {
        this.removeAllViews();
        inflateLayout(getContext(), R.layout.custom_month_picker_white, -1);
    }

    public void setRootBackgroundColor(int rootBackgroundColor) {
        rootLayout.setBackgroundColor(rootBackgroundColor);
    }

    public void setOnMonthChangedListener(MonthChangedListener monthChangedListener) {
        this.monthChangedListener = monthChangedListener;
    }

    public void setOnCenterClickListener(MonthCenterClickListener centerClickListener) {
        this.centerClickListener = centerClickListener;
    }

    /**
     * Turning the option on opens the recent-days view at once and notifies the listener. Turning
     * it off only clears the flag until the next redraw.
     */
    public void setHasPast30Days(boolean set) {
        hasPast30Days = set;
        if (set) {
            showPast30Days();
        }
    }

    /**
     * y and m are stored without range checks. m is 0-based and later indexes the month-name
     * array.
     */
    public void setYearMonth(int y, int m) {
        ErrorLogger.log("year: " + y + "month: " + m);
        selection.setYearMonth(y, m);
        updateTexts();
        if (monthChangedListener != null) {
            monthChangedListener.onMonthChanged(selection.year, selection.month, false);
        }
    }

    /**
     * The listener hears first, then the view switches. The left label offers the selected month
     * as the way back, and the right layout is hidden because nothing lies further forward.
     */
    private void showPast30Days() {
        if (monthChangedListener != null) {
            monthChangedListener.onMonthChanged(selection.year, selection.month, true);
        }
        past30DaysShown = true;
        leftText.setText(selection.monthName());
        middleText.setText(getContext().getString(R.string.core_stat_recent_28_days));
        middleText.measure(0, 0);
        rightLayout.setVisibility(GONE);
    }

    private void updateTexts() {
        leftText.setText(selection.previousLabel());
        middleText.setText(selection.label());
        String n = selection.nextLabel();
        rightText.setText(n);
        middleText.measure(0, 0);
        rightLayout.setVisibility(TextUtils.isEmpty(n) ? GONE : VISIBLE);

    }

    public interface MonthChangedListener {
        void onMonthChanged(int year, int month, boolean isPast30Days);
    }

    public interface MonthCenterClickListener {
        void onCenterClick();
    }


    /**
     * month follows Calendar.MONTH numbering, 0 to 11. previous() has no lower bound, unlike
     * next().
     */
    class MonthSelection {
        private int year, month;
        private int endYear, endMonth;
        private int currentYear;

        MonthSelection(int year, int month, int endYear, int endMonth) {
            this.year = year;
            this.month = month;
            this.endYear = endYear;
            this.endMonth = endMonth;
            currentYear = Calendar.getInstance().get(Calendar.YEAR);
        }

        /**
         * A copy's end bound stays 0, so its next() is not capped; nextLabel checks isLatest on
         * the original before stepping a copy.
         */
        MonthSelection(MonthSelection s) {
            this.year = s.year;
            this.month = s.month;
            currentYear = Calendar.getInstance().get(Calendar.YEAR);
        }

        void setYearMonth(int y, int m) {
            year = y;
            month = m;
        }

        boolean isLatest() {
            return year == endYear && month == endMonth;
        }

        /**
         * Month 11 wraps to month 0 of the following year; at the end bound nothing changes.
         */
        MonthSelection next() {
            if (isLatest()) {
                return this;
            } else if (month < 11) {
                month++;
            } else {
                month = 0;
                year++;
            }
            return this;
        }

        MonthSelection previous() {
            if (month > 0) {
                month--;
            } else {
                month = 11;
                year--;
            }
            return this;
        }

        String monthName() {
            return MonthNames.getNames()[month];
        }

        /**
         * Outside the year read at construction, DateUtils formats the first of that month as an
         * abbreviated month and year with the day hidden.
         */
        String label() {
            if (currentYear == year) {
                return MonthNames.getNames()[month];
            } else {
                Calendar c = Calendar.getInstance();
                c.set(year, month, 1);
                return DateUtils.formatDateTime(getContext(), c.getTimeInMillis(),
                        DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_ABBREV_ALL);
            }
        }

        String previousLabel() {
            return new MonthSelection(this).previous().monthName();
        }

        String nextLabel() {
            if (isLatest()) {
                // An empty result here is what makes updateTexts hide the right layout.
                return hasPast30Days ? getContext().getString(R.string.core_stat_recent_28_days) : "";
            } else {
                return new MonthSelection(this).next().monthName();
            }
        }
    }

}

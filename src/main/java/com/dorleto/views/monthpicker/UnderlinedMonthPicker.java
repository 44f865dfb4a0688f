/*
 * Shows a month strip with three labels taken from a MonthCursor, which starts at the current
 * month and cannot pass it. Left and right clicks move the cursor, call updateTexts and then tell
 * the MonthChangedListener the new month. The past-30-days view is an extra state beyond the
 * latest month, held in showingPast30Days. It is entered through a right click at the limit or
 * through setHasPast30Days, and left through a left click. The click handlers, showPast30Days and
 * nextLabel all read the two past-30-days flags, so those flags decide both the labels and what
 * the clicks do.
 */
package com.dorleto.views.monthpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorleto.R;
import com.dorleto.utils.textsamples.MonthNames;

import java.util.Calendar;

/**
 * Three-slot month picker: the left slot shows the previous month, the middle the current one and
 * the right the next. When hasPast30Days is set, a "past 30 days" entry follows the latest month.
 */
public class UnderlinedMonthPicker extends RelativeLayout {

    private MonthChangedListener monthChangedListener;

    /**
     * Inflated without a parent and then added as this layout's only child, so the picker's own
     * layout params apply to the RelativeLayout around it.
     */
    private View rootView;
    private TextView leftTextView;
    private TextView middleTextView;
    private TextView rightTextView;
    private View middleUnderline;

    private MonthCursor monthCursor;
    /**
     * Whether the past-30-days entry exists at all. nextLabel also reads it to label the right
     * slot at the limit.
     */
    private boolean hasPast30Days = false;
    /**
     * Whether the past-30-days view is on screen right now. Only a left click clears it.
     */
    private boolean showingPast30Days = false;

    private Context context;

    public UnderlinedMonthPicker(Context context) {
        this(context, null);
    }

    public UnderlinedMonthPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        rootView = LayoutInflater.from(context)
                .inflate(R.layout.custom_underlined_month_picker, null, false);
        leftTextView = rootView.findViewById(R.id.left_text_view);
        middleTextView = rootView.findViewById(R.id.middle_text_view);
        rightTextView = rootView.findViewById(R.id.right_text_view);
        middleUnderline = rootView.findViewById(R.id.middle_underline);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        // The cursor starts at the current month, which is also its upper limit, so next() can
        // never go past today's month.
        monthCursor = new MonthCursor(year, month, year, month);
        leftTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the past-30-days view is shown, a left click only returns to the month
                // view and keeps the cursor where it is. Otherwise it steps back one month. Either
                // way the listener gets isPast30Days as false.
                if (hasPast30Days) {
                    if (showingPast30Days) {
                        showingPast30Days = false;
                    } else {
                        // A first left click only leaves the past-30-days view, so it takes two
                        // left clicks to get back a month from there.
                        monthCursor.previous();
                    }
                } else {
                    monthCursor.previous();
                }

                updateTexts();
                if (monthChangedListener != null) {
                    monthChangedListener.onMonthChanged(monthCursor.year, monthCursor.month, false);
                }
            }
        });
        rightTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the latest month, a right click opens the past-30-days view instead of
                // advancing.
                if (hasPast30Days && monthCursor.isAtLimit()) {
                    // Clicking again while the past-30-days view is shown runs showPast30Days
                    // again, which notifies the listener once more with the same month.
                    showPast30Days();
                } else {
                    // At the limit without the past-30-days entry, next() leaves the cursor
                    // unchanged, but the labels are redrawn and the listener still hears the
                    // unchanged month.
                    monthCursor.next();
                    updateTexts();
                    if (monthChangedListener != null) {
                        monthChangedListener.onMonthChanged(monthCursor.year, monthCursor.month, false);
                    }
                }
            }
        });
        // Fills the labels once at construction, before any listener can be set, so the first
        // layout already shows months.
        updateTexts();

        this.addView(rootView);
    }

    public void setOnMonthChangedListener(MonthChangedListener monthChangedListener) {
        this.monthChangedListener = monthChangedListener;
    }

    /**
     * Enabling switches straight to the past-30-days view and notifies the listener. Disabling
     * only clears the flag and leaves the current labels as they are.
     */
    public void setHasPast30Days(boolean hasPast30Days) {
        this.hasPast30Days = hasPast30Days;
        if (hasPast30Days) {
            showPast30Days();
        }
    }

    /**
     * The listener is told before the labels change. The left slot shows the cursor's month as the
     * way back, and the right slot is blank because nothing comes later.
     */
    private void showPast30Days() {
        if (monthChangedListener != null) {
            monthChangedListener.onMonthChanged(monthCursor.year, monthCursor.month, true);
        }
        showingPast30Days = true;
        leftTextView.setText(monthCursor.currentLabel());
        middleTextView.setText(getContext().getString(R.string.monthpicker_past_30days));
        rightTextView.setText("");

        // The underline width follows the unconstrained width of the middle text, so it must be
        // measured again after every text change.
        middleTextView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        // Sets the width in place on the existing layout params object.
        middleUnderline.getLayoutParams().width = middleTextView.getMeasuredWidth();
    }

    /**
     * Fills the three slots from the cursor without moving it, because the side labels come from
     * copies.
     */
    private void updateTexts() {
        leftTextView.setText(monthCursor.previousLabel());
        middleTextView.setText(monthCursor.currentLabel());
        rightTextView.setText(monthCursor.nextLabel());

        // Measured unconstrained so the underline matches the text's natural width rather than its
        // slot.
        middleTextView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        middleUnderline.getLayoutParams().width = middleTextView.getMeasuredWidth();
    }

    public interface MonthChangedListener {
        /**
         * currentMonth is zero-based. With isPast30Days true, the year and month are the cursor's,
         * which the left slot keeps showing.
         */
        void onMonthChanged(int currentYear, int currentMonth, boolean isPast30Days);
    }

    /**
     * The month is zero-based, 0 to 11 as in Calendar.MONTH, and is used directly as an index into
     * MonthNames.getNames().
     */
    class MonthCursor {

        /**
         * The cursor's position. Only next() and previous() change it.
         */
        private int year;
        private int month;
        /**
         * The highest month the cursor may reach, checked only by isAtLimit and next().
         */
        private int maxYear;
        private int maxMonth;

        MonthCursor(int year, int month, int maxYear, int maxMonth) {
            this.year = year;
            this.month = month;
            this.maxYear = maxYear;
            this.maxMonth = maxMonth;
        }

        /**
         * Copies only the position and leaves maxYear and maxMonth at 0. The labels use copies so
         * that stepping never moves the real cursor.
         */
        MonthCursor(MonthCursor cursor) {
            this.year = cursor.year;
            this.month = cursor.month;
        }

        boolean isAtLimit() {
            // Both parts must match: the same month in an earlier year is not the limit.
            return year == maxYear && month == maxMonth;
        }

        /**
         * Does nothing at the limit. Otherwise 11 wraps to 0 of the next year. It returns this so
         * calls can be chained.
         */
        MonthCursor next() {
            if (!isAtLimit()) {
                if (month < 11) {
                    month += 1;
                } else {
                    month = 0;
                    year += 1;
                }
            }
            return this;
        }

        /**
         * There is no lower bound. Month 0 wraps to 11 of the previous year.
         */
        MonthCursor previous() {
            if (month > 0) {
                month -= 1;
            } else {
                month = 11;
                // For example, year Y month 0 becomes year Y-1 month 11.
                year -= 1;
            }
            return this;
        }

        String currentLabel() {
            // Returns the name at index month, so MonthNames.getNames() must hold twelve entries
            // in calendar order.
            return MonthNames.getNames()[month];
        }

        String previousLabel() {
            // Steps a copy back, so this cursor stays where it is.
            MonthCursor previousMonth = new MonthCursor(this).previous();
            return previousMonth.currentLabel();
        }

        String nextLabel() {
            // At the limit, the right slot shows either the past-30-days label or nothing.
            if (isAtLimit()) {
                return hasPast30Days ? getContext().getString(R.string.monthpicker_past_30days) : "";
            } else {
                MonthCursor nextMonth = new MonthCursor(this).next();
                return nextMonth.currentLabel();
            }
        }

    }

}

/*
 * Shows a quarter navigator over a QuarterSelection of a year and a quarter from 1 to 4. It opens
 * on the quarter that holds today, and forward steps stop there. The starting quarter comes from
 * quarterOf, which moves a date in a month's partial first week back into the previous month
 * before mapping months to quarters. Left and right clicks step the selection, redraw through
 * updateTexts and pass the year and quarter to the QuarterChangedListener. monthsInQuarter maps a
 * quarter back to its three 0-based months.
 */
package com.dorleto.views.monthpicker;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorleto.R;
import com.dorleto.setting.AppSettings;

import java.util.Calendar;

public class CustomQuarterPicker extends RelativeLayout {

    private TextView leftText, middleText, rightText;
    private LinearLayout rightLayout;
    private QuarterSelection selection;
    private QuarterChangedListener quarterChangedListener;
    private QuarterCenterClickListener centerClickListener;

    public CustomQuarterPicker(Context context) {
        this(context, null);
    }

    public CustomQuarterPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public int getSelectedYear() {
        return selection.year;
    }

    public int getSelectedQuarter() {
        return selection.quarter;
    }

    private void inflateLayout(Context context) {
        // The white layout is used as is; no background colour is applied here.
        View root = LayoutInflater.from(context).inflate(R.layout.custom_month_picker_white, null, false);
        leftText = root.findViewById(R.id.left_text_view);
        middleText = root.findViewById(R.id.middle_text_view);
        rightText = root.findViewById(R.id.right_text_view);

        LinearLayout centerLayout = root.findViewById(R.id.center_layout);
        LinearLayout leftLayout = root.findViewById(R.id.left_layout);
        rightLayout = root.findViewById(R.id.right_layout);

        Calendar calendar = Calendar.getInstance();
        // Example with Monday as the first day of the week: if month 6 starts on a Wednesday, day
        // 2 sits in that partial week, so quarterOf counts it as month 5 and returns quarter 2.
        int currentQuarter = quarterOf(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE)
        );
        // Such a first-week January date belongs to last December: the quarter is last year's Q4.
        int currentYear = calendar.get(Calendar.YEAR)
                - (calendar.get(Calendar.MONTH) == Calendar.JANUARY && currentQuarter == 4 ? 1 : 0);
        // The selected quarter and the end quarter start equal, so next() can never move beyond
        // today's quarter.
        selection = new QuarterSelection(
                currentYear,
                currentQuarter,
                currentYear,
                currentQuarter
        );

        centerLayout.setOnClickListener(v -> {
            if (centerClickListener != null) {
                centerClickListener.onCenterClick();
            }
        });
        // previous() has no lower bound, so each left click moves back one quarter.
        leftLayout.setOnClickListener(v -> {
            selection.previous();
            updateTexts();
            if (quarterChangedListener != null) {
                quarterChangedListener.onQuarterChanged(selection.year, selection.quarter);
            }

        });
        // The right layout is visible only while nextLabel is non-empty, that is, before the end
        // quarter, so this click steps forward.
        rightLayout.setOnClickListener(v -> {
            selection.next();
            updateTexts();
            if (quarterChangedListener != null) {
                quarterChangedListener.onQuarterChanged(selection.year, selection.quarter);
            }
        });
        updateTexts();
        addView(root, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setOnQuarterChangedListener(QuarterChangedListener quarterChangedListener) {
        this.quarterChangedListener = quarterChangedListener;
    }

    public void setOnCenterClickListener(QuarterCenterClickListener centerClickListener) {
        this.centerClickListener = centerClickListener;
    }

    /**
     * y and q are stored without range checks. label prints q directly, and next/previous wrap
     * only at 4 and 1.
     */
    public void setYearQuarter(int y, int q) {
        selection.setYearQuarter(y, q);
        updateTexts();
        if (quarterChangedListener != null) {
            quarterChangedListener.onQuarterChanged(selection.year, selection.quarter);
        }
    }

    private void updateTexts() {
        leftText.setText(selection.previousLabel());
        middleText.setText(selection.label());
        String n = selection.nextLabel();
        rightText.setText(n);
        middleText.measure(0, 0);
        rightLayout.setVisibility(TextUtils.isEmpty(n) ? GONE : VISIBLE);
    }

    public interface QuarterChangedListener {
        void onQuarterChanged(int year, int quarter);
    }

    public interface QuarterCenterClickListener {
        void onCenterClick();
    }

    /**
     * monthOfYear is 0-based and day is the day of the month. Returns 1 to 4. The app's first day
     * of week decides where week 1 ends.
     */
    public static int quarterOf(int year, int monthOfYear, int day) {
        // A new Calendar is built per call, so the week settings below affect only this
        // computation.
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(AppSettings.getFirstDayOfWeek());
        // Week 1 is the week holding the 1st, whatever the locale's minimal days.
        cal.setMinimalDaysInFirstWeek(1);
        // The check below compares the day's position in its week (0 for the first day of the
        // week) with day - 1. In week 1 these match only when the month starts on the first day of
        // the week. Example with Monday first: if the month starts on a Wednesday, day 3 is a
        // Friday with position 4 against 2, so it counts as the previous month. If the month
        // starts on a Monday, day 3 has position 2 against 2 and keeps its month.
        cal.set(year, monthOfYear, day);
        int month;
        // A partial first week of a month (one that began before the 1st) still belongs to the
        // previous month
        if (cal.get(Calendar.WEEK_OF_MONTH) == 1 && (cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek() + 7) % 7 != day - 1) {
            // January wraps to December, so a first-week January date gives quarter 4 (of the
            // year before).
            month = (monthOfYear - 1 >= 0) ? monthOfYear - 1 : Calendar.DECEMBER;
        } else {
            month = monthOfYear;
        }
        // Months 0-2, 3-5, 6-8 and 9-11 map to quarters 1, 2, 3 and 4.
        if (month >= 0 && month <= 2) {
            return 1;
        } else if (month >= 3 && month <= 5) {
            return 2;
        } else if (month >= 6 && month <= 8) {
            return 3;
        } else if (month >= 9 && month <= 11) {
            return 4;
        }
        // Reached only when month falls outside 0 to 11.
        return 1;
    }

    public static int[] monthsInQuarter(int quarter) {
        int[] result = new int[3];
        // The quarter is 1-based and the result holds 0-based months: quarter 3 gives start
        // (3-1)*3 = 6, so {6, 7, 8}. quarter is not range-checked, and 0 would give {-3, -2, -1}.
        int start = (quarter - 1) * 3;
        result[0] = start;
        result[1] = start + 1;
        result[2] = start + 2;
        return result;
    }

    class QuarterSelection {
        private int year, quarter;
        private int endYear, endQuarter;

        QuarterSelection(int year, int quarter, int endYear, int endQuarter) {
            this.year = year;
            this.quarter = quarter;
            this.endYear = endYear;
            this.endQuarter = endQuarter;
        }

        /**
         * The copy's end bound stays 0, so its next() is not capped. nextLabel checks isLatest on
         * the original first.
         */
        QuarterSelection(QuarterSelection s) {
            this.year = s.year;
            this.quarter = s.quarter;
        }

        void setYearQuarter(int y, int q) {
            year = y;
            quarter = q;
        }

        boolean isLatest() {
            return year == endYear && quarter == endQuarter;
        }

        /**
         * Quarter 4 wraps to quarter 1 of the following year; at the end pair nothing changes.
         */
        QuarterSelection next() {
            if (isLatest()) {
                return this;
            } else if (quarter < 4) {
                quarter++;
            } else {
                quarter = 1;
                year++;
            }
            return this;
        }

        QuarterSelection previous() {
            if (quarter > 1) {
                quarter--;
            } else {
                quarter = 4;
                year--;
            }
            return this;
        }

        String label() {
            return year + " Q" + quarter;
        }

        String previousLabel() {
            return new QuarterSelection(this).previous().label();
        }

        String nextLabel() {
            // The empty string makes updateTexts hide the right layout at the end quarter.
            if (isLatest()) {

                return "";
            } else {
                return new QuarterSelection(this).next().label();
            }
        }
    }

}

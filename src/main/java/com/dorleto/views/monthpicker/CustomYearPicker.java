/*
 * Shows a year navigator over a YearSelection. It starts at the current year, which is also its
 * upper bound, and canGoBack sets a fixed lower bound. Left and right clicks step the year, redraw
 * the labels and pass the year to the YearChangedListener. updateTexts hides whichever side sits
 * at its bound, so no visible click is a no-op step. Center clicks use CustomMonthPicker's
 * MonthCenterClickListener type.
 */
package com.dorleto.views.monthpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorleto.R;
import com.dorleto.views.ActivityStyler;

import java.util.Calendar;

public class CustomYearPicker extends RelativeLayout {

    private TextView leftText, middleText, rightText;
    private LinearLayout rightLayout, leftLayout;
    private YearSelection selection;
    private YearChangedListener yearChangedListener;
    private CustomMonthPicker.MonthCenterClickListener centerClickListener;
    private ViewGroup rootLayout;

    public CustomYearPicker(Context context) {
        this(context, null);
    }

    public CustomYearPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        // useWhiteTheme passes -1 instead, which keeps the layout's own background.
        inflateLayout(context, R.layout.custom_month_picker, ActivityStyler.getBackgroundColor(getContext(), false));
    }

    private void inflateLayout(Context context, int layoutId, int bgColor) {
        View root = LayoutInflater.from(context).inflate(layoutId, null, false);
        leftText = root.findViewById(R.id.left_text_view);
        middleText = root.findViewById(R.id.middle_text_view);
        rightText = root.findViewById(R.id.right_text_view);

        LinearLayout centerLayout = root.findViewById(R.id.center_layout);
        leftLayout = root.findViewById(R.id.left_layout);
        rightLayout = root.findViewById(R.id.right_layout);

        // A layout may lack this view; when it is present, it is given the up-triangle drawable.
        ImageView arrowIv = root.findViewById(R.id.center_arrow_iv);
        rootLayout = root.findViewById(R.id.root_layout);
        if (bgColor != -1) {
            rootLayout.setBackgroundColor(bgColor);
        }

        // The start and end both come from the current year, so the picker opens on this year and
        // cannot go later.
        Calendar calendar = Calendar.getInstance();
        selection = new YearSelection(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.YEAR)
        );
        if (arrowIv != null) {
            arrowIv.setImageResource(R.drawable.spinner_triangle_up);
        }
        centerLayout.setOnClickListener(v -> {
            if (centerClickListener != null) {
                centerClickListener.onCenterClick();
            }
        });
        leftLayout.setOnClickListener(v -> {
            selection.previous();
            updateTexts();
            if (yearChangedListener != null) {
                yearChangedListener.onYearSelected(selection.year);
            }
        });
        rightLayout.setOnClickListener(v -> {
            selection.next();
            updateTexts();
            if (yearChangedListener != null) {
                yearChangedListener.onYearSelected(selection.year);
            }
        });
        updateTexts();
        addView(root, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Re-inflation builds a new selection at the current year. The listener fields stay set.
     */
    public void useWhiteTheme() {
        this.removeAllViews();
        inflateLayout(getContext(), R.layout.custom_month_picker_white, -1);
    }

    public int getSelectedYear() {
        return selection.year;
    }

    public void setRootBackgroundColor(int rootBackgroundColor) {
        rootLayout.setBackgroundColor(rootBackgroundColor);
    }

    public void setOnYearChangedListener(YearChangedListener yearChangedListener) {
        this.yearChangedListener = yearChangedListener;
    }

    public void setOnCenterClickListener(CustomMonthPicker.MonthCenterClickListener centerClickListener) {
        this.centerClickListener = centerClickListener;
    }

    private void updateTexts() {
        leftText.setText(selection.previousLabel());
        middleText.setText(selection.label());
        rightText.setText(selection.nextLabel());
        middleText.measure(0, 0);

        // At either bound, next() or previous() leaves the year unchanged, so the hidden side's
        // label would only repeat the middle one.
        rightLayout.setVisibility(selection.canGoForward() ? VISIBLE : GONE);
        leftLayout.setVisibility(selection.canGoBack() ? VISIBLE : GONE);
    }

    public interface YearChangedListener {
        void onYearSelected(int year);
    }

    class YearSelection {
        private int year;
        private int endYear;

        YearSelection(int year, int endYear) {
            this.year = year;
            this.endYear = endYear;
        }

        /**
         * Unlike the month and quarter copies, this copy also takes endYear, so label copies obey
         * the same upper bound.
         */
        YearSelection(YearSelection s) {
            this.year = s.year;
            this.endYear = s.endYear;
        }

        boolean canGoForward() {
            return year < endYear;
        }

        // Years before 2001 cannot be selected
        boolean canGoBack() {
            return year > 2000;
        }

        YearSelection next() {
            if (!canGoForward()) {
                return this;
            } else {
                year++;
            }
            return this;
        }

        YearSelection previous() {
            if (!canGoBack()) {
                return this;
            } else {
                year--;
            }
            return this;
        }

        String label() {
            return String.valueOf(year);
        }

        String previousLabel() {
            return new YearSelection(this).previous().label();
        }

        String nextLabel() {
            // At endYear, next() is a no-op and this returns the middle label, but the right side
            // is hidden then.
            return new YearSelection(this).next().label();
        }
    }

}

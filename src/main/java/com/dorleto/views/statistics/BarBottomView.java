/*
 * Draws a row of seven short weekday names as an axis under a bar chart. onMeasure splits the
 * width into fourteen equal slots, and onDraw centres each label in one of the odd-numbered slots,
 * so each label sits under every second slot. Labels are fetched in the constructor and skipped in
 * the layout editor.
 */
package com.dorleto.views.statistics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dorleto.utils.textsamples.MonthNames;
import com.dorleto.utils.DensityUtils;

public class BarBottomView extends View {
    private final int axisColor = Color.parseColor("#9B9A9B");
    private Context context;
    private Paint paint;
    private int textSize;
    private int measuredWidth;
    private int measuredHeight;
    private int dayWidth;
    private String[] dayLabels;

    public BarBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The pixel text size also serves as the text baseline in onDraw and as most of the
        // default height in measureHeight.
        textSize = DensityUtils.dpToPx(context, 15.0F);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(axisColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);

        // In the layout editor the labels are never loaded, so onDraw must check edit mode again
        // before indexing them.
        if (!this.isInEditMode()) {
            dayLabels = MonthNames.shortWeekdayNames();
        }
    }

    public BarBottomView(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < 7; i++) {
            if (!this.isInEditMode()) {
                // Indexes 0 to 6 of dayLabels, so it must hold at least seven names. For a width
                // of 700, dayWidth is 50 and label 0 is centred at 50 * 1 + 25 = 75, the middle of
                // the second slot.
                canvas.drawText(dayLabels[i], dayWidth * (2 * i + 1) + dayWidth / 2, textSize, paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuredWidth = measureWidth(widthMeasureSpec);
        measuredHeight = measureHeight(heightMeasureSpec);
        // Integer division drops any remainder, so up to 13 pixels at the right stay unused.
        dayWidth = measuredWidth / 14;
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    private int measureWidth(int measureSpec) {
        return resolveDimension(measureSpec, 3);
    }

    private int measureHeight(int measureSpec) {
        // One extra dp below the text size leaves room beneath the baseline.
        return resolveDimension(measureSpec, textSize + DensityUtils.dpToPx(context, 1.0F));
    }

    /**
     * UNSPECIFIED gives the default, AT_MOST caps the default at the offered size, and EXACTLY
     * takes the offered size as is.
     */
    private int resolveDimension(int measureSpec, int defaultSize) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                return defaultSize;
            case MeasureSpec.AT_MOST:
                return Math.min(defaultSize, specSize);
            case MeasureSpec.EXACTLY:
                return specSize;
        }
        return defaultSize;
    }
}

/*
 * Draws seven short weekday names, centred under bars that span 13 equal width units: seven bars
 * with six gaps of the same width. The constructor fetches the labels from MonthNames, except in
 * edit mode. onMeasure sets the integer unit width that onDraw uses to place each name.
 */
package com.dorleto.views.statistics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dorleto.utils.DensityUtils;
import com.dorleto.utils.textsamples.MonthNames;

/**
 * 底部一周轴
 */
public class BarBottomWeekView extends View {
    /**
     * Stays null in edit mode. onDraw also skips drawing in edit mode, and outside it reads
     * indexes 0 to 6, so the array must hold at least seven names.
     */
    private String[] labels;

    private Paint textPaint;
    private int textY;
    private int unitWidth;

    private Context context;

    public BarBottomWeekView(Context context) {
        this(context, null);
    }

    public BarBottomWeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // A 15dp value serves both as the text size and as the baseline y.
        textY = DensityUtils.dpToPx(context, 15);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#9B9A9B"));
        textPaint.setTextSize(textY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        if (!isInEditMode()) {
            labels = MonthNames.shortWeekdayNames();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < 7; i++) {
            if (!isInEditMode()) {
                // Name i is centred over bar i at unitWidth/2 + 2i·unitWidth. With w = 650,
                // unitWidth is 50, giving centres at 25, 125, …, 625.
                canvas.drawText(labels[i], unitWidth / 2 + (2 * i * unitWidth), textY, textPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = measureWidth(widthMeasureSpec);
        int h = measureHeight(heightMeasureSpec);
        // Integer division drops the remainder. For w = 660 the unit is 50, and the last 10px on
        // the right stay empty.
        unitWidth = w / 13;
        setMeasuredDimension(w, h);
    }

    private int measureWidth(int measureSpec) {
        int defaultWidth = 3;
        return resolveMeasure(measureSpec, defaultWidth);
    }

    private int measureHeight(int measureSpec) {
        // The default height leaves 1dp below the text baseline.
        int defaultHeight = textY + DensityUtils.dpToPx(context, 1);
        return resolveMeasure(measureSpec, defaultHeight);
    }

    /**
     * UNSPECIFIED takes the default, AT_MOST takes the smaller of the default and the limit, and
     * any other mode takes the spec size.
     */
    private int resolveMeasure(int measureSpec, int defaultSize) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result;
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = defaultSize;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(defaultSize, specSize);
                break;
            default:
                result = specSize;
                break;
        }
        return result;
    }
}

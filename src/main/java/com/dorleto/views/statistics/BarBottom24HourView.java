/*
 * Draws six hour labels, 2 to 22 in steps of four, centred under a daily chart whose width is
 * split into 47 equal units. onMeasure stores the unit width taken from the measured width. onDraw
 * places label i at 4.5 + 8i units, so it depends on a measure pass having run first.
 */
package com.dorleto.views.statistics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dorleto.utils.DensityUtils;

/** 底部一天周期轴 */
public class BarBottom24HourView extends View {
    private String[] labels = {"2", "6", "10", "14", "18", "22"};
    private Paint textPaint;
    private int textY;
    private float unitWidth;

    private Context context;

    public BarBottom24HourView(Context context) {
        this(context, null);
    }

    public BarBottom24HourView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The same 12dp value serves as the text size and as the baseline y, so the glyphs sit
        // just inside the top of the view.
        textY = DensityUtils.dpToPx(context, 12);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#9B9A9B"));
        textPaint.setTextSize(textY);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < labels.length; i++) {
            if (!isInEditMode()) {
                // Label i is centred at unitWidth·(4.5 + 8i). With w = 470, unitWidth is 10, so
                // the labels land at x = 45, 125, 205, 285, 365 and 445.
                canvas.drawText(labels[i], unitWidth * (4.5f + i * 8), textY, textPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = measureWidth(widthMeasureSpec);
        int h = measureHeight(heightMeasureSpec);
        // Float division keeps the fractional unit, so label positions don't drift on widths that
        // are not multiples of 47.
        unitWidth = w / 47.0f;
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
     * The mode decides the size: UNSPECIFIED takes the default, AT_MOST is capped by the limit,
     * and EXACTLY takes the spec size.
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

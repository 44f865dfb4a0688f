/*
 * Draws a three-bar chart glyph in white round-capped strokes, with bars at center minus
 * barSpacing, at center, and at center plus barSpacing. The sizes are fixed field values, and
 * onDraw only reads the view's current width and height.
 */
package com.dorleto.views.actionbar.tabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.dorleto.utils.DensityUtils;

public class StatIcon extends TabIcon {

    private final int barHeight = DensityUtils.dpToPx(getContext(), 14);
    private final int barSpacing = DensityUtils.dpToPx(getContext(), 6);
    private Paint paint;

    public StatIcon(Context context) {
        this(context, null);
    }

    public StatIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        int strokeWidth = DensityUtils.dpToPx(getContext(), 2);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        setActive(false);
    }

    @Override
    protected Paint getMainPaint() {
        return paint;
    }

    /**
     * All three bars share the baseline getHeight()/2 + barHeight/2 and rise to 60%, 100% and 80%
     * of barHeight, so only the middle bar spans the full barHeight, centered vertically. Example
     * with barHeight 28: the baseline is at center+14 and the bar tops are at center-2.8,
     * center-14 and center-8.4. barHeight/2 uses integer division, so an odd height rounds down.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float leftLineHeight = barHeight * 0.6f;
        float middleLineHeight = barHeight * 1.0f;
        float rightLineHeight = barHeight * 0.8f;

        canvas.drawLine(
                getWidth() / 2 - barSpacing,
                getHeight() / 2 + barHeight / 2,
                getWidth() / 2 - barSpacing,
                getHeight() / 2 + barHeight / 2 - leftLineHeight,
                paint
        );
        canvas.drawLine(
                getWidth() / 2,
                getHeight() / 2 + barHeight / 2,
                getWidth() / 2,
                getHeight() / 2 + barHeight / 2 - middleLineHeight,
                paint
        );
        canvas.drawLine(
                getWidth() / 2 + barSpacing,
                getHeight() / 2 + barHeight / 2,
                getWidth() / 2 + barSpacing,
                getHeight() / 2 + barHeight / 2 - rightLineHeight,
                paint
        );

    }
}

/*
 * Draws a list glyph made of three horizontal round-capped strokes, placed lineSpacing apart
 * above, on and below the view's vertical center. Every line starts at the same left x, so the
 * shorter middle line stays left-aligned with the other two. The sizes are fixed field values, and
 * onDraw only reads the current width and height.
 */
package com.dorleto.views.actionbar.tabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.dorleto.utils.DensityUtils;

public class TodoListIcon extends TabIcon {
    public static final int ACCENT_COLOR = Color.parseColor("#E35A3F");
    public static final int MUTED_COLOR = Color.parseColor("#AEAEAE");
    private final int lineLength = DensityUtils.dpToPx(getContext(), 16);
    private final int lineSpacing = DensityUtils.dpToPx(getContext(), 6);
    private Paint paint;

    public TodoListIcon(Context context) {
        this(context, null);
    }

    public TodoListIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        int strokeWidth = DensityUtils.dpToPx(getContext(), 2);
        paint = new Paint();
        paint.setAntiAlias(true);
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
     * All three lines start at getWidth()/2 - lineLength/2, and their lengths are 100%, 80% and
     * 100% of lineLength. Example with width 100 and lineLength 32: each line starts at x 34, the
     * outer lines end at 66 and the middle line ends at 59.6.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        float firstLineLength = lineLength * 1.0f;
        float secondLineLength = lineLength * 0.8f;
        float thirdLineLength = lineLength * 1.0f;
        canvas.drawLine(
                getWidth() / 2 - lineLength / 2,
                getHeight() / 2 - lineSpacing,
                getWidth() / 2 - lineLength / 2 + firstLineLength,
                getHeight() / 2 - lineSpacing,
                paint
        );
        canvas.drawLine(
                getWidth() / 2 - lineLength / 2,
                getHeight() / 2,
                getWidth() / 2 - lineLength / 2 + secondLineLength,
                getHeight() / 2,
                paint
        );
        canvas.drawLine(
                getWidth() / 2 - lineLength / 2,
                getHeight() / 2 + lineSpacing,
                getWidth() / 2 - lineLength / 2 + thirdLineLength,
                getHeight() / 2 + lineSpacing,
                paint
        );
    }

}

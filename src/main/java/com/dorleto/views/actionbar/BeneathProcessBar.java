/*
 * Draws a horizontal progress strip: a rectangle filled from the left edge to a fraction of the
 * view's width, in a single paint colour. The colour starts as shadowColor and can be replaced
 * from a colour resource. setProgress stores the fraction and requests a redraw. onDraw uses the
 * width and height saved by the last onMeasure.
 */
package com.dorleto.views.actionbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

public class BeneathProcessBar extends View {
    /**
     * Created once in the constructor. Later calls only change its colour.
     */
    private Paint paint;
    private int width;
    private int height;
    /**
     * A fraction of the full width. For example, 0.25 on a 400 px wide view fills 100 px. The
     * value is used as given, with no clamping.
     */
    private float progress = 0;

    public BeneathProcessBar(Context context) {
        this(context, null);
    }

    public BeneathProcessBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(shadowColor);
    }

    /**
     * An ARGB hex string, parsed once when the class loads.
     */
    public static final int shadowColor = Color.parseColor("#1b000000");

    public void setProgressColorId(int id) {
        paint.setColor(ContextCompat.getColor(getContext(), id));
        // postInvalidate requests the redraw through the view's message queue, so this may be
        // called off the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, progress * width, height, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = measureWidth(widthMeasureSpec);
        height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private int measureWidth(int measureSpec) {
        int defaultWidth = 0;
        return resolveMeasure(measureSpec, defaultWidth);
    }

    private int measureHeight(int measureSpec) {
        int defaultHeight = 0;
        return resolveMeasure(measureSpec, defaultHeight);
    }

    /**
     * Both defaults are 0. So AT_MOST (wrap_content) gives min(0, size) = 0, and only EXACTLY
     * gives a non-zero size. For example, EXACTLY 300 gives 300, but AT_MOST 300 gives 0. The bar
     * needs a fixed or match_parent size in layout to be visible.
     */
    private int resolveMeasure(int measureSpec, int defaultSize) {
        int size = View.MeasureSpec.getSize(measureSpec);
        int specMode = View.MeasureSpec.getMode(measureSpec);
        switch (specMode) {
            case View.MeasureSpec.AT_MOST:
                return Math.min(defaultSize, size);
            case View.MeasureSpec.EXACTLY:
                return size;
            case View.MeasureSpec.UNSPECIFIED:
            default:
                return defaultSize;
        }
    }

    public void setProgress(float progress) {
        this.progress = progress;
        postInvalidate();
    }
}

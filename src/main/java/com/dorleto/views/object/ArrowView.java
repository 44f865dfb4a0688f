/*
 * Draws a chevron made of two stroked lines that meet at a tip. With the default flipped value the
 * tip is on the left, and with flipped false it is mirrored to the right. The constructor reads
 * the flip flag and the stroke colour from styled attributes. onMeasure resolves the size and
 * rebuilds the path to fit it. onDraw only strokes the path built during the last measure pass.
 */
package com.dorleto.views.object;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.dorleto.StyleableResources;
import com.dorleto.utils.DensityUtils;

/**
 * Arrow pointing to the left or right of the screen
 */
public class ArrowView extends View {

    /**
     * Used both as the paint's stroke width and to inset the path's end points, so the thick
     * stroke stays inside the view's bounds.
     */
    private final float strokeWidth = DensityUtils.dp(3);
    /**
     * sin 45° ≈ 0.707. The legs run at roughly 45 degrees, so half the stroke's reach along each
     * axis is scaled by this factor.
     */
    private final float diagonalFactor = (float) Math
            .sin(Math.toRadians(45));

    private boolean flipped;
    private Paint paint;
    private Path path;

    /**
     * ctor
     *
     * @param context Context
     */
    public ArrowView(Context context) {
        this(context, null);
    }

    /**
     * ctor
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public ArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableResources.Styleable.ArrowView);
        // Index 0 of the styleable is the flip flag. Its default of true puts the tip at the left
        // edge.
        flipped = a.getBoolean(0, true);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(a.getColor(1, Color.WHITE));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        a.recycle();
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = measureHeight(heightMeasureSpec);
        int w = measureWidth(widthMeasureSpec);
        // The tip is inset by strokeWidth / (2·0.707), so the pointed outer corner of the joined
        // stroke is not clipped. For a 9px stroke, x0 ≈ 6.4, x1 = w − 3.2, y1 ≈ 3.2 and y2 = h −
        // 3.2.
        float x0 = strokeWidth / (2 * diagonalFactor);
        float y0 = h / 2;
        float x1 = w - diagonalFactor * strokeWidth / 2;
        float y1 = diagonalFactor * strokeWidth / 2;
        float x2 = x1;
        float y2 = h - diagonalFactor * strokeWidth / 2;
        // Mirrors all three x coordinates about the width, moving the tip to the right edge.
        if (!flipped) {
            x0 = w - x0;
            x1 = w - x1;
            x2 = w - x2;
        }
        // Clears segments from earlier measure passes. onMeasure can run several times, and
        // without this the path would keep gaining lines.
        path.reset();
        path.moveTo(x1, y1);
        path.lineTo(x0, y0);
        path.lineTo(x2, y2);
        setMeasuredDimension(w, h);
    }

    private int measureWidth(int measureSpec) {
        int defaultWidth = DensityUtils.dpToPx(getContext(), 12);
        return resolveMeasure(measureSpec, defaultWidth);
    }

    private int measureHeight(int measureSpec) {
        int defaultHeight = DensityUtils.dpToPx(getContext(), 20);
        return resolveMeasure(measureSpec, defaultHeight);
    }

    /**
     * UNSPECIFIED gives the default size, AT_MOST gives the smaller of the default and the limit,
     * and EXACTLY gives the spec size. For example, a default of 36px under AT_MOST 20 gives 20.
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

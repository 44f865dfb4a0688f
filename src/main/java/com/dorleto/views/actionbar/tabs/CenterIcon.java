/*
 * Draws one of three white glyphs centered in the view, chosen by centerMode: a filled
 * right-pointing triangle, a progress ring with a filled pie wedge, or a check mark. The setters
 * store the mode, and the progress for the ring, then post an invalidate, and onDraw sends the
 * canvas to the matching draw method. The ring's center, radius and arc bounds are cached in
 * onMeasure. The triangle and the check mark read getWidth and getHeight at draw time.
 */
package com.dorleto.views.actionbar.tabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dorleto.utils.DensityUtils;

public class CenterIcon extends View {
    public final static int MODE_TRIANGLE = 0;
    public final static int MODE_PROGRESS_RING = 1;
    public final static int MODE_CHECK_MARK = 2;
    /**
     * All three draw methods share this paint. Each one sets the style it needs first, because the
     * mode drawn last may have left it as fill or as stroke.
     */
    private Paint paint = new Paint();
    private Paint progressPaint;
    /**
     * Bounds of the progress wedge, set in onMeasure to the square of side 2*radius around the
     * cached center.
     */
    private RectF arcRect;
    private int centerX;
    private int centerY;
    private int radius;

    private int centerMode;

    private float progress;

    public CenterIcon(Context context) {
        this(context, null);
    }

    public CenterIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 2));
        // The copy keeps paint's white color and anti-aliasing. Its stroke width is then set to
        // zero and its style to fill, so the wedge has no outline.
        progressPaint = new Paint(paint);
        progressPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        progressPaint.setStrokeWidth(0);
        arcRect = new RectF();
    }


    public void setCenterMode(int centerMode) {
        this.centerMode = centerMode;
        postInvalidate();
    }

    /**
     * Also forces ring mode. percentage is a fraction of a full turn, so 0.25 sweeps 90 degrees.
     */
    public void setProgressMode(float percentage) {
        this.centerMode = MODE_PROGRESS_RING;
        progress = percentage;
        postInvalidate();
    }

    /**
     * A mode value other than the three constants draws nothing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        switch (centerMode) {
            case MODE_TRIANGLE:
                drawTriangle(canvas);
                break;
            case MODE_PROGRESS_RING:
                drawProgressRing(canvas);
                break;
            case MODE_CHECK_MARK:
                drawCheckMark(canvas);
                break;
        }
    }

    private void drawTriangle(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawPath(getTrianglePath(), paint);
    }

    private void drawProgressRing(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(centerX, centerY, radius, paint);
        // Canvas arcs measure 0 degrees at 3 o'clock and run clockwise, so 270 starts the wedge at
        // 12 o'clock. useCenter true closes the wedge through the center into a filled slice.
        canvas.drawArc(arcRect, 270, progress * 360, true, progressPaint);
    }

    private void drawCheckMark(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        double sqrt5 = Math.sqrt(5);
        double sqrt2 = Math.sqrt(2);
        // Example for a 120 x 120 view: height is 50, shortEdge is about 22.36 and edge is 22, and
        // startY is (int)(60 - 12.5) = 47. p1 becomes (38, 58), p2 adds 15 on both axes to give
        // (53, 73), and p3 adds 31 right and 31 up to give (84, 42). The result is a short
        // 45-degree stroke down followed by a stroke about twice as long going up.
        float height = getWidth() / 2.4f;
        double shortEdge = height / sqrt5;
        int edge = (int) shortEdge;
        int startX = getWidth() / 2;
        int startY = (int) (getHeight() / 2 - height / 4f);
        Point p1 = new Point(startX - edge, startY + (int) (shortEdge / 2));
        Point p2 = new Point(p1.x + (int) (edge * sqrt2 / 2), p1.y + (int) (edge * sqrt2 / 2));
        Point p3 = new Point(p2.x + (int) (edge * 2 * sqrt2 / 2), p2.y - (int) (edge * 2 * sqrt2 / 2));
        Path path = new Path();
        path.moveTo(p1.x, p1.y);
        path.lineTo(p2.x, p2.y);
        path.lineTo(p3.x, p3.y);
        canvas.drawPath(path, paint);
    }

    /**
     * Builds an equilateral triangle whose side is width/4, with its centroid at the view center.
     * The vertical left edge sits side/2*tan30 left of center and the tip sits side/2/cos30 right
     * of it. For a 120 x 120 view the side is 30, x0 is about 51.34, y0 is 45, y1 is 75 and the
     * tip is near (77.32, 60).
     */
    private Path getTrianglePath() {
        int height = getWidth() / 4;
        double tan30 = Math.tan(Math.toRadians(30));
        double cos30 = Math.cos(Math.toRadians(30));
        float x0 = getWidth() / 2 - (float) (height / 2 * tan30);
        float y0 = getHeight() / 2 - height / 2;
        float y1 = getHeight() / 2 + height / 2;
        float x2 = getWidth() / 2 + (float) (height / 2 / cos30);
        float y2 = getHeight() / 2;
        Path path = new Path();
        path.moveTo(x0, y0);
        path.lineTo(x0, y1);
        path.lineTo(x2, y2);
        path.lineTo(x0, y0);
        path.close();
        return path;
    }

    /**
     * radius depends on width only, so in a non-square view the ring is sized by the width but
     * centered on the height's midpoint. For 120 x 120 the radius is 24, the center is (60, 60)
     * and arcRect is (36, 36, 84, 84).
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        radius = width / 5;
        centerX = width / 2;
        centerY = height / 2;
        arcRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        setMeasuredDimension(width, height);
    }


    private int measureWidth(int measureSpec) {
        int desired = DensityUtils.dpToPx(getContext(), 48);
        return resolveMeasuredSize(measureSpec, desired);
    }

    private int measureHeight(int measureSpec) {
        int desired = DensityUtils.dpToPx(getContext(), 48);
        return resolveMeasuredSize(measureSpec, desired);
    }

    /**
     * EXACTLY returns the spec size, and AT_MOST returns the smaller of desired and the spec size.
     * UNSPECIFIED keeps desired, so both axes fall back to the dpToPx(48) value.
     */
    private int resolveMeasuredSize(int measureSpec, int desired) {
        int specSize = MeasureSpec.getSize(measureSpec);
        int specMode = MeasureSpec.getMode(measureSpec);
        int result = desired;
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                result = Math.min(desired, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }
}

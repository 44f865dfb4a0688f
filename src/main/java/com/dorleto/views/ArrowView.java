/*
 * Draws a filled up or down arrow, coloured green or red, with paler variants under the dark
 * theme. All geometry comes from one base size of 26dp scaled to four fifths, so layout and
 * drawing stay in proportion. setUp picks the direction and schedules a redraw, onDraw builds the
 * matching path, and onMeasure reports a width derived from the arrow head plus padding and a
 * fixed 26dp height.
 */
package com.dorleto.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.dorleto.setting.AppSettings;
import com.dorleto.utils.DensityUtils;

public class ArrowView extends View {

    private static final int upColor = Color.parseColor("#98BA46");
    /**
     * Same green as upColor with an alpha byte in front, so it draws partly transparent.
     */
    private static final int darkUpColor = Color.parseColor("#7a98BA46");
    private static final int downColor = Color.parseColor("#FF0033");
    private static final int darkDownColor = Color.parseColor("#FF0033");

    /**
     * Worked example: if dpToPx gives 52px for 26dp, size is 52*4/5 = 41, top 8, bottom 4,
     * shaftHeight 29 and halfWidth 14, all using integer division.
     */
    private int size = DensityUtils.dpToPx(getContext(), 26f) * 4 / 5; //总高度
    private int top = size / 5; // 箭头头部离顶部的距离
    private int bottom = size / 10; // 箭尾离底部的距离
    private int shaftHeight = size - top - bottom; //箭身长度
    private int halfWidth = shaftHeight / 2; // 箭身的一半
    /**
     * The head half-width is halfWidth*tan30 and its height is halfWidth, so the head's half-angle
     * at the tip is 30 degrees and the head is equilateral.
     */
    private double tan30 = Math.tan(Math.toRadians(30));

    private boolean up;

    public ArrowView(Context context) {
        this(context, null);
    }

    public ArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static int getUpTextColor() {
        return AppSettings.isDarkTheme() ? darkUpColor : upColor;
    }

    public static int getDownTextColor() {
        return AppSettings.isDarkTheme() ? darkDownColor : downColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawArrow(canvas);
    }

    public void setUp(boolean up) {
        this.up = up;
        // postInvalidate queues the redraw and can be called from any thread.
        postInvalidate();
    }

    private void drawArrow(Canvas canvas) {
        Paint p = new Paint();
        int color = up ? getUpTextColor() : getDownTextColor();
        p.setColor(color);
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL_AND_STROKE);
        Path path = up ? getUpPath() : getDownPath();
        canvas.drawPath(path, p);
    }

    /**
     * Traces the outline starting at the tip, which sits at the top centre. The head base lies at
     * top+halfWidth and spans 0 to twice the half-width. The shaft covers the middle third of that
     * width and runs down to size-bottom.
     */
    private Path getUpPath() {
        Path path = new Path();
        path.moveTo((float) (halfWidth * tan30), top);
        path.lineTo((float) (halfWidth * tan30) * 2, top + halfWidth);
        path.lineTo((float) (halfWidth * tan30) * 4 / 3, top + halfWidth);
        path.lineTo((float) (halfWidth * tan30) * 4 / 3, size - bottom);
        path.lineTo((float) (halfWidth * tan30) * 2 / 3, size - bottom);
        path.lineTo((float) (halfWidth * tan30) * 2 / 3, top + halfWidth);
        path.lineTo(0, top + halfWidth);
        path.lineTo((float) (halfWidth * tan30), top);
        path.close();
        return path;
    }

    /**
     * Uses the same x coordinates as the up path. The tip is at size-bottom, and the shaft runs
     * from top down to the head base at top+halfWidth.
     */
    private Path getDownPath() {
        Path path = new Path();
        path.moveTo((float) (halfWidth * tan30), size - bottom);
        path.lineTo((float) (halfWidth * tan30) * 2, top + halfWidth);
        path.lineTo((float) (halfWidth * tan30) * 4 / 3, top + halfWidth);
        path.lineTo((float) (halfWidth * tan30) * 4 / 3, top);
        path.lineTo((float) (halfWidth * tan30) * 2 / 3, top);
        path.lineTo((float) (halfWidth * tan30) * 2 / 3, top + halfWidth);
        path.lineTo(0, top + halfWidth);
        path.lineTo((float) (halfWidth * tan30), size - bottom);
        path.close();
        return path;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = measureHeight(heightMeasureSpec);
        int width = measureWidth(widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private int measureWidth(int measureSpec) {
        int result = (int) (halfWidth * tan30);
        // Twice the truncated head half-width plus 3dp of padding. With the numbers above this is
        // 14*tan30 = 8, giving 16px plus 3dp.
        result = result * 2 + DensityUtils.dpToPx(getContext(), 3.0F);
        return resolveMeasuredSize(measureSpec, result);
    }

    private int measureHeight(int measureSpec) {
        // The height is the full 26dp, while the arrow itself only uses 4/5 of it, which leaves
        // space at the top and bottom.
        return resolveMeasuredSize(measureSpec, DensityUtils.dpToPx(getContext(), 26f));
    }

    /**
     * EXACTLY takes the parent's size, AT_MOST caps the desired size at it, and UNSPECIFIED keeps
     * the desired size.
     */
    private int resolveMeasuredSize(int measureSpec, int result) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(result, specSize);
                break;
        }
        return result;
    }
}

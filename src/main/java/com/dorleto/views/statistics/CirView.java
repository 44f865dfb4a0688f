/*
 * Draws a grid of pie-style progress circles, six per row, one per value in percents, and lets a
 * tap select one circle to show its matching count. The radius comes from the measured width, so
 * onMeasure must run before drawing or hit testing gives useful positions. Height is derived from
 * the number of percents, which is why setting new percents also requests layout. onTouchEvent
 * maps a tap to a grid index with the same spacing onDraw uses, stores it in selectedIndex, and
 * redraws.
 */
package com.dorleto.views.statistics;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorleto.R;
import com.dorleto.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class CirView extends View {

    private final static int progressColor = Color.parseColor("#7AB482");
    private List<Integer> percents;
    private List<Integer> nums;
    private Paint basePaint;
    private Paint progressPaint;
    private Paint darkPaint;
    private Paint selectedPaint;
    private Paint textPaint;

    private int darkRedColor;
    private int submitColor;
    private int titleColor;
    private int lineColor = Color.parseColor("#EEEEEE");

    private int measuredWidth;
    private int measuredHeight;

    private int selectedIndex = -1;

    public CirView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads four theme colours in the order of this array; any attribute the theme lacks falls
        // back to white. The array is recycled once the colours are copied out.
        TypedArray a = context.obtainStyledAttributes(new int[]{R.attr.pomoRedColorDark, R.attr.statViewLineColor, R.attr.submitBackgroundColor, R.attr.statTitleTextColor});
        int defaultColor = Color.parseColor("#ffffff");
        darkRedColor = a.getColor(0, defaultColor);
        lineColor = a.getColor(1, defaultColor);
        submitColor = a.getColor(2, defaultColor);
        titleColor = a.getColor(3, defaultColor);
        a.recycle();

        percents = new ArrayList<>();
        nums = new ArrayList<>();

        basePaint = new Paint();
        basePaint.setAntiAlias(true);
        basePaint.setColor(lineColor);

        progressPaint = new Paint(basePaint);
        progressPaint.setColor(progressColor);

        darkPaint = new Paint(basePaint);
        darkPaint.setColor(darkRedColor);

        selectedPaint = new Paint(basePaint);
        selectedPaint.setColor(submitColor);

        textPaint = new Paint(basePaint);
        textPaint.setColor(titleColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DensityUtils.dpToPx(context, 12.0F));

        // Sample values of 22 and 80 give the layout editor two circles to preview.
        if (this.isInEditMode()) {
            List<Integer> demoPercents = new ArrayList<>();
            demoPercents.add(22);
            demoPercents.add(80);
            setEveryPercent(demoPercents);
        }
    }

    /**
     * Redraws and re-measures, since the view height grows with the number of rows.
     */
    public void setEveryPercent(List<Integer> percents) {
        this.percents = percents;
        this.postInvalidate();
        this.requestLayout();
    }

    /**
     * Only stores the list; the counts show on the next redraw.
     */
    public void setEveryNum(List<Integer> nums) {
        this.nums = nums;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int padding = 0;
        float radius = getCirRadius();
        RectF rectf = new RectF();
        rectf.set(padding, padding, padding + radius * 2, padding + radius * 2);
        float cx = padding + radius;
        float cy = radius;
        for (int i = 0; i < percents.size(); i++) {
            // Integer maths: 25 percent gives 360 * 25 / 100 = 90 degrees, swept clockwise from
            // 270, the top of the circle.
            int sweep = 360 * percents.get(i) / 100;
            canvas.drawCircle(cx, cy, radius, basePaint);
            canvas.drawArc(rectf, 270f, sweep, true, progressPaint);
            // At 100 percent or more the whole circle is painted over in the dark colour.
            if (percents.get(i) >= 100) {
                canvas.drawCircle(cx, cy, radius, darkPaint);
            }
            // The size check keeps a selected index without a matching count from being drawn.
            if (selectedIndex == i && nums.size() > selectedIndex) {
                canvas.drawCircle(cx, cy, radius * 0.8f, selectedPaint);
                Paint.FontMetrics fm = textPaint.getFontMetrics();
                // Ascent is negative, so subtracting half of ascent plus descent puts the middle
                // of the text at cy.
                canvas.drawText(String.valueOf(nums.get(selectedIndex)), cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
            }

            // Circles sit 4r apart, one diameter plus a 2r gap; with r = width / 22, the sixth
            // circle's right edge is at 22r.
            cx += 4 * radius;
            rectf.left += 4 * radius;
            rectf.right += 4 * radius;
            // start a new row after every six circles
            if ((i >= 5) && ((i + 1) % 6 == 0)) {
                rectf.left = padding;
                rectf.right = padding + radius * 2;
                // Rows are 3r apart, a diameter plus an r gap, which matches the gap measureHeight
                // allows for.
                rectf.top += 3 * radius;
                rectf.bottom += 3 * radius;
                cy += 3 * radius;
                cx = padding + radius;
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuredWidth = measureWidth(widthMeasureSpec);
        measuredHeight = measureHeight(heightMeasureSpec, measuredWidth);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        float x = event.getX();
        float y = event.getY();
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_OUTSIDE:
                break;
            case MotionEvent.ACTION_UP:
                // Tapping the selected circle again clears the selection; any other tap selects
                // the circle under it.
                if (!(this.selectedIndex == indexAt(x, y))) {
                    this.selectedIndex = indexAt(x, y);
                } else {
                    this.selectedIndex = -1;
                }
                this.postInvalidate();
                break;
            default:
                handled = super.onTouchEvent(event);
                break;
        }
        return handled;
    }

    private int indexAt(float x, float y) {
        // Column is x over 4r and row is y over 3r, with six columns per row. For r = 10, a tap at
        // (45, 35) gives column 1, row 1, index 7. Taps in gaps map to a neighbouring index, and
        // an index past the list draws nothing.
        return (int) (x / (4 * getCirRadius())) + ((int) (y / (3 * getCirRadius()))) * 6;
    }


    private int measureWidth(int measureSpec) {
        // Without a size from the parent the width defaults to 3 pixels.
        return resolveDimension(measureSpec, 3);
    }

    private int measureHeight(int measureSpec, float initWidth) {
        // Rows are ceil(n/6), each 2r tall with an r gap between rows. For a width of 220 (r = 10)
        // and 8 circles, that gives 2 rows: 2*10*2 + 10*1 = 50. No circles give no rows and no gap.
        int defaultHeight = (int) (2 * initWidth / 22 * Math.ceil(percents.size() / 6f) + initWidth / 22 * Math.max(0, Math.ceil(percents.size() / 6f) - 1));
        return resolveDimension(measureSpec, defaultHeight);
    }

    private float getCirRadius() {
        // Integer division gives a whole-number radius: a width of 230 yields 10.
        return measuredWidth / 22;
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

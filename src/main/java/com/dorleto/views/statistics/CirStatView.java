/*
 * Draws StatItems as a grid of circles, numEveryRow per row. Each circle shows its progress as a
 * pie slice from 12 o'clock, and a progress of 1 or more covers it in a solid completion colour.
 * setData lays out a week starting at the first cell. setMonth inserts blank cells so the month's
 * first day falls under its weekday. onMeasure derives the radius from the width and the row count
 * from items plus blanks. onDraw walks the cells left to right, wrapping at row ends. A tap
 * selects the cell under it and shows its value and label, and a second tap on the same cell
 * clears the selection.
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
import com.dorleto.setting.AppSettings;
import com.dorleto.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Calendar;

/** 一周日统计界面，一周7个圆圈 */
public class CirStatView extends View {
    /* 半径 */
    private float cirRadius;
    /* 圆环内Rect */
    private RectF arcRect;
    /* 圆外环Paint */
    private Paint baseCirclePaint;
    private Paint progressPaint;
    private Paint completePaint;
    private Paint textPaint;
    private Paint selectedPaint;
    /**
     * Replaced by reference in setData and setMonth. It must not be null, because measure and draw
     * both read its size.
     */
    private ArrayList<StatItem> data;
    /* 上下圆间间距 */
    private float verticalMargin;
    /* 左右圆间间距 */
    private float horizontalMargin;
    /**
     * A cell index that counts leading blank cells. -1 means nothing is selected.
     */
    private int selectedIndex = -1;
    private static final int highlightColor = Color.parseColor("#7AB482");
    /* 每行有多少个 */
    private int numEveryRow = 7;
    /**
     * The number of blank cells drawn before the first item, from 0 to 6.
     */
    private int firstDayOffset = 0;

    public CirStatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The colours come back in the order of this array. Any attribute that is missing falls
        // back to white.
        TypedArray a = context.obtainStyledAttributes(new int[]{
                R.attr.pomoRedColorDark,
                R.attr.statViewLineColor,
                R.attr.submitBackgroundColor,
                R.attr.statTitleTextColor
        });
        int defPureWhite = Color.parseColor("#ffffff");
        int color_pomo_dark = a.getColor(0, defPureWhite);
        int color_line = a.getColor(1, defPureWhite);
        int color_background = a.getColor(2, defPureWhite);
        int color_text = a.getColor(3, defPureWhite);
        a.recycle();

        verticalMargin = DensityUtils.dp(30);
        horizontalMargin = DensityUtils.dp(16);

        /* init Paints */
        data = new ArrayList<>();

        baseCirclePaint = new Paint();
        baseCirclePaint.setAntiAlias(true);
        baseCirclePaint.setColor(color_line);

        progressPaint = new Paint(baseCirclePaint);
        progressPaint.setColor(color_pomo_dark);

        completePaint = new Paint(baseCirclePaint);
        completePaint.setColor(highlightColor);

        selectedPaint = new Paint(baseCirclePaint);
        selectedPaint.setColor(color_background);

        textPaint = new Paint(baseCirclePaint);
        textPaint.setColor(color_text);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DensityUtils.dpToPx(context, 12));

        arcRect = new RectF();
    }

    public void setNumEveryRow(int num) {
        this.numEveryRow = num;
        postInvalidate();
        // Relayout is needed because the radius and the height both depend on the row count and
        // the margins.
        requestLayout();
    }

    public void setHorizontalMargin(float margin) {
        this.horizontalMargin = margin;
        postInvalidate();
        requestLayout();
    }

    public void setVerticalMargin(float margin) {
        this.verticalMargin = margin;
        postInvalidate();
        requestLayout();
    }

    public float getHorizontalMargin() {
        return horizontalMargin;
    }

    public float getCirRadius() {
        return cirRadius;
    }

    /**
     * 显示整个月的统计
     */
    public void setMonth(ArrayList<StatItem> stats, int year, int month) {
        data = stats;

        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, so January is 0.
        calendar.set(year, month, 1);
        // If the first of the month is a Wednesday (4) and weeks start on Monday (2), the offset
        // is 2 and two blank cells come first. A Sunday (1) gives −1, which the loop turns into 6.
        firstDayOffset = calendar.get(Calendar.DAY_OF_WEEK) - AppSettings.getFirstDayOfWeek();
        while (firstDayOffset < 0) {
            firstDayOffset += 7;
        }

        postInvalidate();
        requestLayout();
    }


    /**
     * 显示一周的统计
     */
    public void setData(ArrayList<StatItem> stats) {
        data = stats;
        firstDayOffset = 0;
        postInvalidate();
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // x and y are the current cell's centre, and arcRect is its bounding square. Both advance
        // together.
        float x = cirRadius, y = cirRadius;
        arcRect.setEmpty();
        /* Float 左，上，右，下*/
        /* 创建一个rect来绘制圆环 */
        arcRect.set(0, 0, 2 * cirRadius, 2 * cirRadius);

        int size = data.size();
        // The loop also runs over the leading blank cells, which only advance the position.
        for (int i = 0; i < size + firstDayOffset; i++) {
            if (i < firstDayOffset) {
                /* 左坐标 + 两边相加 */
                x += 2 * cirRadius + horizontalMargin;
                arcRect.left += 2 * cirRadius + horizontalMargin;
                arcRect.right += 2 * cirRadius + horizontalMargin;

                // After the last cell in a row, the position moves down one row pitch and back to
                // the left edge.
                if (i >= numEveryRow - 1 && (i + 1) % numEveryRow == 0) {
                    y += 2 * cirRadius + verticalMargin;
                    x = cirRadius;
                    arcRect.left = 0;
                    arcRect.right = 2 * cirRadius;
                    arcRect.top += 2 * cirRadius + verticalMargin;
                    arcRect.bottom += 2 * cirRadius + verticalMargin;
                }
            } else {
                int j = i - firstDayOffset;
                StatItem item = data.get(j);

                float completePer = item.getProgress();
                // A progress of 0.25 gives a 90-degree slice. It runs clockwise from the top
                // (270°) to 3 o'clock.
                float sweep = 360 * completePer;
                /* cir */
                canvas.drawCircle(x, y, cirRadius, baseCirclePaint);
                /* progress arc */
                canvas.drawArc(arcRect, 270f, sweep, true, progressPaint);
                /* complete or not */
                if (item.getProgress() >= 1) {
                    canvas.drawCircle(x, y, cirRadius, completePaint);
                }
                /* text */
                if (selectedIndex == i) {
                    canvas.drawCircle(x, y, 0.8f * cirRadius, selectedPaint);
                    Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                    // ascent is negative, so subtracting half of (descent + ascent) centres the
                    // glyphs vertically on y.
                    float baseline = y - (fontMetrics.descent + fontMetrics.ascent) / 2;
                    canvas.drawText(String.valueOf(item.getValue()), x,
                            baseline, textPaint);
                    // The label sits one radius plus a third of the row gap below the value, in
                    // the space between rows.
                    canvas.drawText(item.getLabel(), x,
                            baseline + cirRadius + verticalMargin / 3, textPaint);
                }
                x += 2 * cirRadius + horizontalMargin;
                arcRect.left += 2 * cirRadius + horizontalMargin;
                arcRect.right += 2 * cirRadius + horizontalMargin;

                if (i >= numEveryRow - 1 && (i + 1) % numEveryRow == 0) {
                    y += 2 * cirRadius + verticalMargin;
                    x = cirRadius;
                    arcRect.left = 0;
                    arcRect.right = 2 * cirRadius;
                    arcRect.top += 2 * cirRadius + verticalMargin;
                    arcRect.bottom += 2 * cirRadius + verticalMargin;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = measureWidth(widthMeasureSpec);
        setMeasuredDimension(w, measureHeight(heightMeasureSpec, w));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on down is what makes the later up event arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                return true;
            case MotionEvent.ACTION_UP:
                // Tapping a different cell selects it, and tapping the selected cell again clears
                // the selection.
                if (selectedIndex != indexAt(x, y)) {
                    selectedIndex = indexAt(x, y);
                } else {
                    selectedIndex = -1;
                }
                postInvalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                return true;
            case MotionEvent.ACTION_OUTSIDE:
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private int indexAt(float x, float y) {
        // Each coordinate is divided by the cell pitch and then truncated. With radius 50 and
        // margin 48 the pitch is 148, so x = 300 gives column 2. With a vertical margin of 90 the
        // row pitch is 190, so y = 200 gives row 1, and the index is 1·7 + 2 = 9. A tap in a gap
        // belongs to the cell to its left or above it.
        float horizontalClosest = x / (2 * cirRadius + horizontalMargin);
        float verticalCloset = y / (2 * cirRadius + verticalMargin);
        return (int) verticalCloset * numEveryRow + (int) horizontalClosest;
    }

    private int measureWidth(int measureSpec) {
        int defaultWidth = 3;
        return resolveMeasure(measureSpec, defaultWidth);
    }

    /**
     * 行高为 2 * cirRadius + verticalMargin
     *
     * @param w 控件的宽
     */
    private int measureHeight(int measureSpec, float w) {
        int size = data.size();
        // Blank cells count toward the rows. For 31 days with an offset of 2, ceil(33/7) gives 5
        // rows.
        int rows = (int) Math.ceil((float) (size + firstDayOffset) / numEveryRow);
        // Here w = 2·numEveryRow·cirRadius + (numEveryRow − 1)·margin. With w = 1000, margin 48
        // and 7 per row, the radius is 712/14 ≈ 50.9.
        cirRadius = (w - horizontalMargin * (numEveryRow - 1)) / (2 * numEveryRow);
        // Every row, including the last, adds the vertical margin, which leaves room for a label
        // under the bottom row.
        int defaultHeight = (int) (rows * (2 * cirRadius + verticalMargin));
        return resolveMeasure(measureSpec, defaultHeight);
    }

    /**
     * UNSPECIFIED takes the computed default, AT_MOST takes the smaller of the default and the
     * limit, and EXACTLY takes the spec size.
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

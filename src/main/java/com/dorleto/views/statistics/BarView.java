/*
 * Draws a row of rounded vertical bars. Each bar has a full-height background track and a coloured
 * fill rising from the bottom, and the fills animate between data sets. animateTo turns the values
 * into fractions of empty space above each fill. It pads or trims the current list to the new
 * length, computes per-bar step sizes, and posts the animator runnable. The runnable moves each
 * bar one step every 20 ms and redraws until all bars reach their targets. onDraw reads
 * currentValues and the height stored by onMeasure.
 */
package com.dorleto.views.statistics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dorleto.R;
import com.dorleto.utils.DensityUtils;

import java.util.ArrayList;

/**
 * 红色条状view
 */
public class BarView extends View {
    /* 是否启用开场动画 */
    private final boolean animationEnabled = true;
    /* 动画步数 */
    private final int animationSteps = 6;
    /**
     * The fraction of each bar's height left empty above the fill, as drawn now. 0 means a full
     * bar and 1 means an empty one.
     */
    private ArrayList<Float> currentValues;
    /**
     * The fractions the animator moves currentValues toward. Set fresh on each animateTo call.
     */
    private ArrayList<Float> targetValues;
    /* 动画步长 */
    private ArrayList<Float> stepSizes;
    /* 背景Paint */
    private Paint backgroundPaint;
    /* 红色条Paint */
    private Paint barPaint;
    /* 条越出背景去的圆角rect */
    private RectF barRect;
    /* 测量得到的高度 */
    private int viewHeight;

    public BarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        /* init Paints and RectF */
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(DensityUtils.getAttrColor(context, R.attr.statDividerColor));

        // Copies the anti-alias flag and colour from the background paint. The colour is replaced
        // further down.
        barPaint = new Paint(backgroundPaint);

        barRect = new RectF();

        currentValues = new ArrayList<>();
        stepSizes = new ArrayList<>();

        if (isInEditMode()) {
            /* Previews for editor: random values */
            ArrayList<Integer> values = new ArrayList<>();
            for (int i = 0; i < 7; i++)
                values.add((int) (Math.random() * 100));
            // The editor preview goes through the same path as real data, with a max of 100.
            animateTo(values, 100);
        }
        barPaint.setColor(DensityUtils.getAttrColor(context, R.attr.pomoRedColor));
    }

    public BarView(Context context) {
        this(context, null);
    }

    /**
     * 根据值列表进行设置红色条的状态
     *
     * @param values 值列表
     * @param max 最大值
     */
    public void animateTo(ArrayList<Integer> values, int max) {
        /* 重新计算状态并请求重绘 */
        targetValues = new ArrayList<>();
        if (max == 0)
            max = 1; // Avoid div by zero
        for (Integer value : values) {
            /* 计算条上方空白部分所占的比例 */
            float t = 1 - value / (float) max;
            // t = 1 − value/max. A value of 30 with max 120 gives 0.75, so the fill covers the
            // bottom quarter. A value equal to max gives 0, a full bar.
            targetValues.add(t);
        }

        // New bars start at 1 (empty) so they grow up from the bottom. Bars past the new list's
        // end are dropped.
        if (currentValues.isEmpty() || currentValues.size() < targetValues.size()) {
            // Each added bar starts at 1, empty, so it grows from the bottom.
            int diff = targetValues.size() - currentValues.size();
            /* 底部红色条起始位置, 100%处 */
            for (int i = 0; i < diff; i++)
                currentValues.add(1f);
        }
        // Trims bars beyond the new list's length. When the lists are already equal or were just
        // padded, the sublist is empty and nothing is removed.
        currentValues.subList(targetValues.size(), currentValues.size()).clear();

        stepSizes.clear();
        for (int i = 0; i < currentValues.size(); i++) {
            // Each step is one sixth of the distance, so every bar arrives in about six frames
            // whatever its distance. Going from 1 to 0.4 gives a step of 0.1.
            stepSizes.add(Math.abs(targetValues.get(i) - currentValues.get(i)) / animationSteps);
        }
        // Cancels any pending frame first, so two runnables never step the same lists at once.
        removeCallbacks(animator);
        post(animator);
    }

    /**
     * 获取值列表，有最大值
     *
     * @param values 值列表
     */
    public void setDataList(ArrayList<Integer> values) {
        // max starts at 0. For an empty or all-zero list it stays 0, and animateTo turns 0 into 1.
        int max = 0;
        for (int i : values) {
            if (i > max) {
                max = i;
            }
        }
        animateTo(values, max);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (currentValues != null) {
            // Bars and gaps share one width. n bars and n − 1 gaps make 2n − 1 units. Seven bars
            // in 260px of content give bars 20px wide.
            float barWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) /
                    (float) (currentValues.size() * 2 - 1);
            for (int i = 0; i < currentValues.size(); i++) {
                float currentValue = currentValues.get(i);
                /* i *(每个条的单位宽度) + 内padding */
                float left = 2 * i * barWidth + getPaddingLeft();
                float right = left + barWidth;
                // The track runs from the top padding down to the measured height, with the corner
                // radius equal to the bar width.
                barRect.set(left, getPaddingTop(), right, viewHeight);
                canvas.drawRoundRect(barRect, barWidth, barWidth, backgroundPaint);
                /* currentValue是一个百分比，计算的是背景下面的region */
                barRect.set(left, getPaddingTop() + (viewHeight - getPaddingTop()) * currentValue, right, viewHeight);
                canvas.drawRoundRect(barRect, barWidth, barWidth, barPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = measureWidth(widthMeasureSpec);
        int h = measureHeight(heightMeasureSpec);
        // Kept for onDraw, which uses it as the bottom of every bar.
        viewHeight = h;

        setMeasuredDimension(w, h);
    }

    /**
     * 逐步更新条形高度
     */
    private Runnable animator = new Runnable() {
        @Override
        public void run() {
            boolean needNewFrame = false;
            for (int i = 0; i < targetValues.size(); i++) {
                float stepSize = stepSizes.get(i);
                float curValue = currentValues.get(i);
                float tarValue = targetValues.get(i);

                // Direction is decided by comparison, and the step size is always positive.
                if (curValue < tarValue) {
                    currentValues.set(i, curValue + stepSize);
                    needNewFrame = true;
                } else if (curValue > tarValue) {
                    currentValues.set(i, curValue - stepSize);
                    needNewFrame = true;
                }

                /* 最后一个step，精准修正 */
                if (Math.abs(tarValue - curValue) < stepSize) {
                    currentValues.set(i, tarValue);
                }
            }
            // Another frame is queued only while some bar still moved. invalidate still runs on
            // the final pass so the snapped values get drawn.
            if (needNewFrame) {
                postDelayed(this, 20);
            }
            invalidate();
        }
    };

    /**
     * 宽度为父view预设宽度
     *
     * @param measureSpec 父空间模式
     * @return 宽度
     */
    private int measureWidth(int measureSpec) {
        int defaultWidth = 3;
        return resolveMeasure(measureSpec, defaultWidth);
    }

    /**
     * 高度默认控制在600
     *
     * @return 高度
     */
    private int measureHeight(int measureSpec) {
        // The fallback height is 600 raw pixels, not scaled by density.
        int defaultHeight = 600;
        return resolveMeasure(measureSpec, defaultHeight);
    }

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

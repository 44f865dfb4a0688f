/*
 * Draws a centred row of filled dots, one per ViewPager page, with the selected page's dot in
 * ACTIVE_COLOR. setViewPager registers the view as page listener, reads the page count and
 * computes contentWidth. onMeasure uses that width as the preferred width and stores the final
 * width in viewWidth, and drawDots centres the row inside viewWidth. setViewPager and the padding
 * setters only postInvalidate and do not request layout, so the new sizes apply at the next
 * measure pass. onPageSelected updates currentPage and redraws.
 */
package com.dorleto.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.dorleto.utils.DensityUtils;

/**
 * 一个用于显示ViewPager当前所在页面的dot指示器
 */
public class CirPageIndicator extends View implements ViewPager.OnPageChangeListener {

    public static final int ACTIVE_COLOR = Color.parseColor("#FFAB9F");
    public static final int INACTIVE_COLOR = Color.parseColor("#FFFFFF");

    private int pageCount = 0;
    private int viewWidth = 0;
    private int contentWidth = 0;

    private int currentPage = 0;
    /**
     * Field initializers run after super(context, attrs), so getContext() is already available for
     * the dp-to-pixel conversion.
     */
    private int dotGap = DensityUtils.dpToPx(getContext(), 10.0F);
    private int dotRadius = DensityUtils.dpToPx(getContext(), 3.0F);

    private int paddingTop = DensityUtils.dpToPx(getContext(), 2.0F);
    private int paddingBottom = DensityUtils.dpToPx(getContext(), 10.0F);

    private Paint normalPaint = new Paint();
    private Paint selectedPaint;

    public CirPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalPaint.setAntiAlias(true);
        normalPaint.setColor(INACTIVE_COLOR);
        normalPaint.setStyle(Paint.Style.FILL);
        // The copy carries the anti-alias and fill settings, so the two paints differ only in
        // color.
        selectedPaint = new Paint(normalPaint);
        selectedPaint.setColor(ACTIVE_COLOR);
    }

    public CirPageIndicator(Context context) {
        this(context, null);
    }

    public void setViewPager(ViewPager viewPager) {
        viewPager.setOnPageChangeListener(this);
        // The ViewPager must already have an adapter. The page count is read once, so later
        // adapter changes need another call.
        pageCount = viewPager.getAdapter().getCount();
        // For example, 3 pages with a 10dp gap and a 3dp radius give 2×10 + 3×6 = 38dp of content,
        // in pixels.
        contentWidth = (dotGap * (pageCount - 1)) + (dotRadius * 2 * pageCount);
        postInvalidate();
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
        postInvalidate();
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDots(canvas);
    }

    private void drawDots(Canvas canvas) {
        if (isInEditMode()) {
            // In the layout editor, five dots with the second selected are shown as a preview.
            pageCount = 5;
            currentPage = 1;
        }
        // For example, a viewWidth of 100 and a contentWidth of 38 give an offset of 31, so the
        // first centre is at 34. The dots sit against the top edge, and paddingTop and
        // paddingBottom only add to the measured height.
        int startOffset = (viewWidth - contentWidth) / 2;
        int cx = startOffset + dotRadius;
        int cy = dotRadius;
        for (int i = 0; i < pageCount; i++) {
            boolean selected = currentPage == i;
            canvas.drawCircle(cx, cy,
                              dotRadius, selected ? selectedPaint : normalPaint);
            cx += dotRadius * 2 + dotGap;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int height = measureHeight(heightMeasureSpec);
        viewWidth = measureWidth(widthMeasureSpec);
        setMeasuredDimension(viewWidth, height);
    }

    private int measureWidth(int measureSpec) {
        return measureSize(measureSpec, contentWidth);
    }

    private int measureHeight(int measureSpec) {
        return measureSize(measureSpec, dotRadius * 2 + paddingBottom + paddingTop);
    }

    /**
     * UNSPECIFIED takes the preferred size, AT_MOST caps it at the spec size, and EXACTLY uses the
     * spec size. Any other mode yields 0.
     */
    private int measureSize(int measureSpec, int preferred) {
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 0;
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.UNSPECIFIED:
                result = preferred;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(preferred, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {
        // The index from ViewPager selects which dot uses selectedPaint on the next draw.
        currentPage = i;
        postInvalidate();
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}

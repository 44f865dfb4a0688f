package android.support.wearable.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Wear support library's DotsPageIndicator (android.support.wearable, not
 * served): one dot per column of the pager's current row, the current column's dot in white.
 */
public class DotsPageIndicator extends View implements GridViewPager.OnPageChangeListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private GridViewPager pager;

    public DotsPageIndicator(Context context) {
        this(context, null);
    }

    public DotsPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Dot size and spacing are fixed at 3 dp and 12 dp, with white and gray dots, and attrs
        // only go to View. The library's indicator reads its dot radius, spacing and colours from
        // attributes.
        radius = 3 * density;
        spacing = 12 * density;
    }

    public void setPager(GridViewPager pager) {
        this.pager = pager;
        pager.setOnPageChangeListener(this);
        onPageSelected(pager.getCurrentItem().y, pager.getCurrentItem().x);
    }

    @Override
    public void onPageSelected(int row, int column) {
        requestLayout();
        invalidate();
    }

    private int dotCount() {
        if (pager == null || pager.getAdapter() == null || pager.getAdapter().getRowCount() == 0) {
            return 0;
        }
        return pager.getAdapter().getColumnCount(pager.getCurrentItem().y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (dotCount() * spacing), widthMeasureSpec),
                resolveSize((int) spacing, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int currentColumn = pager == null ? 0 : pager.getCurrentItem().x;
        for (int i = 0; i < dotCount(); i++) {
            paint.setColor(i == currentColumn ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(spacing * (i + 0.5f), getHeight() / 2f, radius, paint);
        }
    }
}

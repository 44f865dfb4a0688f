package android.support.wearable.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Wear support library's GridViewPager (android.support.wearable, not served): a
 * ViewGroup that lays the adapter's pages out in rows and columns, apart by the page margins, shows
 * one page at a time and moves one page per fling (sideways a column, up or down a row).
 */
public class GridViewPager extends ViewGroup {

    /** Told when another page (or a new adapter) is shown. */
    public interface OnPageChangeListener {
        /**
         * Only page selection is reported; the library's listener also has onPageScrolled and
         * onPageScrollStateChanged, which this stub never calls.
         */
        void onPageSelected(int row, int column);
    }

    private final Map<Point, Object> items = new HashMap<>();
    private final Point current = new Point();
    private final GestureDetector gestureDetector;
    private final int touchSlop;
    private GridPagerAdapter adapter;
    private OnPageChangeListener listener;
    private int rowMargin;
    private int columnMargin;
    private float downX;
    private float downY;

    public GridViewPager(Context context) {
        this(context, null);
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    // A fling jumps straight to the neighbouring page with no animation, and
                    // dragging never moves the pages. The library's pager follows the finger and
                    // settles with an animation.
                    setCurrentItem(current.y, current.x + (velocityX < 0 ? 1 : -1));
                } else {
                    setCurrentItem(current.y + (velocityY < 0 ? 1 : -1), 0);
                }
                return true;
            }
        });
    }

    public void setAdapter(GridPagerAdapter adapter) {
        if (this.adapter != null) {
            for (Map.Entry<Point, Object> item : items.entrySet()) {
                this.adapter.destroyItem(this, item.getKey().y, item.getKey().x, item.getValue());
            }
            this.adapter.finishUpdate(this);
        }
        items.clear();
        this.adapter = adapter;
        current.set(0, 0);
        if (adapter != null) {
            for (int row = 0; row < adapter.getRowCount(); row++) {
                for (int column = 0; column < adapter.getColumnCount(row); column++) {
                    // Every page of every row is created up front and kept, whereas the library's
                    // pager creates only the pages within its offscreen count of the current one.
                    items.put(new Point(column, row), adapter.instantiateItem(this, row, column));
                }
            }
            adapter.finishUpdate(this);
        }
        pageChanged();
    }

    public GridPagerAdapter getAdapter() {
        return adapter;
    }

    public void setPageMargins(int rowMargin, int columnMargin) {
        this.rowMargin = rowMargin;
        this.columnMargin = columnMargin;
        requestLayout();
    }

    /** The current page: x is its column, y its row. */
    public Point getCurrentItem() {
        return new Point(current);
    }

    public void setCurrentItem(int row, int column) {
        if (adapter == null || row < 0 || row >= adapter.getRowCount()
                || column < 0 || column >= adapter.getColumnCount(row)) {
            return;
        }
        current.set(column, row);
        scrollToCurrent();
        pageChanged();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    private void pageChanged() {
        if (listener != null) {
            listener.onPageSelected(current.y, current.x);
        }
    }

    private void scrollToCurrent() {
        scrollTo(current.x * (getWidth() + columnMargin), current.y * (getHeight() + rowMargin));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            for (Map.Entry<Point, Object> item : items.entrySet()) {
                if (adapter.isViewFromObject(child, item.getValue())) {
                    int left = item.getKey().x * (width + columnMargin);
                    int top = item.getKey().y * (height + rowMargin);
                    child.layout(left, top, left + width, top + height);
                }
            }
        }
        scrollToCurrent();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }
        // A drag past the slop belongs to the pager, so the page under it gets no click.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        return true;
    }
}

package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stands in for the SwipeBackLayout library (me.imid.swipebacklayout.lib, a modified copy with the
 * SwipeBackCallback), which Maven Central does not serve. It wraps an activity's content and
 * finishes the activity when the content is swiped out through a tracked edge: from the left or
 * right edge sideways, or pulled down and out through the bottom edge. A swipe starts only when the
 * SwipeBackCallback, if one is set, says it may.
 */
public class SwipeBackLayout extends FrameLayout {
    public static final int EDGE_LEFT = 1;
    public static final int EDGE_RIGHT = 2;
    public static final int EDGE_BOTTOM = 8;

    /** The part of the width (or height) the content must travel before release finishes. */
    private static final float FINISH_FRACTION = 0.3f;

    /**
     * Asked before a swipe starts. canSwipeBack(): whether the swipe may start now (for example the
     * content is scrolled to its top); onSwipeBackEnd(): the swipe has ended, reset any state kept
     * for it.
     */
    public interface SwipeBackCallback {
        boolean canSwipeBack();

        void onSwipeBackEnd();
    }

    private final int edgeSize;
    private final int touchSlop;
    private int trackedEdges = EDGE_LEFT;
    private SwipeBackCallback callback;
    private Activity activity;
    private float downX;
    private float downY;
    /** The edge the current swipe moves the content toward, 0 while not swiping. */
    private int swipeEdge;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        edgeSize = (int) (20 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        trackedEdges = edgeFlags;
    }

    public void setCallback(SwipeBackCallback callback) {
        this.callback = callback;
    }

    /** Moves the activity's content into this layout, which takes its place in the window. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    /** Follows one gesture; returns true while the content is being swiped. */
    private boolean track(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swipeEdge = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (swipeEdge == 0) {
                    swipeEdge = startingEdge(dx, dy);
                    if (swipeEdge != 0 && callback != null && !callback.canSwipeBack()) {
                        swipeEdge = 0;
                    }
                }
                moveContent(dx, dy);
                return swipeEdge != 0;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean swiping = swipeEdge != 0;
                if (swiping) {
                    release(ev.getActionMasked() == MotionEvent.ACTION_UP, dx, dy);
                }
                swipeEdge = 0;
                return swiping;
            default:
                return swipeEdge != 0;
        }
    }

    /** The tracked edge this movement swipes toward, or 0. */
    private int startingEdge(float dx, float dy) {
        boolean sideways = Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy);
        if ((trackedEdges & EDGE_LEFT) != 0 && sideways && dx > 0 && downX <= edgeSize) {
            return EDGE_LEFT;
        }
        if ((trackedEdges & EDGE_RIGHT) != 0 && sideways && dx < 0
                && downX >= getWidth() - edgeSize) {
            return EDGE_RIGHT;
        }
        if ((trackedEdges & EDGE_BOTTOM) != 0 && dy > touchSlop && dy > Math.abs(dx)) {
            return EDGE_BOTTOM;
        }
        return 0;
    }

    /**
     * No scrim or edge shadow is drawn behind the moving content here, unlike the library, which
     * draws both during a swipe.
     */
    private void moveContent(float dx, float dy) {
        View content = getChildAt(0);
        if (content == null || swipeEdge == 0) {
            return;
        }
        if (swipeEdge == EDGE_BOTTOM) {
            content.setTranslationY(Math.max(0, dy));
        } else {
            content.setTranslationX(swipeEdge == EDGE_LEFT ? Math.max(0, dx) : Math.min(0, dx));
        }
    }

    private void release(boolean lifted, float dx, float dy) {
        float travelled = swipeEdge == EDGE_BOTTOM ? dy : Math.abs(dx);
        float size = swipeEdge == EDGE_BOTTOM ? getHeight() : getWidth();
        View content = getChildAt(0);
        // Only the distance travelled counts here, so a short fast swipe always springs back; the
        // library's release also finishes on a fling toward the edge.
        if (lifted && travelled > size * FINISH_FRACTION && activity != null) {
            // The content is not slid off screen before finishing, as it is in the library, so it
            // vanishes from wherever the finger left it.
            activity.finish();
            activity.overridePendingTransition(0, 0);
        } else if (content != null) {
            content.animate().translationX(0).translationY(0).start();
        }
        if (callback != null) {
            callback.onSwipeBackEnd();
        }
    }
}

/*
 * A ViewPager that leaves drags over nested ViewPagers to them and asks an optional
 * CanScrollCallback whether to give up a swipe. onInterceptTouchEvent follows each gesture from
 * DOWN to UP or CANCEL and fixes its horizontal direction on the first move. If the callback
 * vetoes that direction, the pager declines to intercept for the rest of the gesture. With no
 * callback set, only the nested-pager rule differs from the base class.
 */
package com.dorleto.views.calendar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CustomMainViewPager extends ViewPager {
    private ScrollDirection direction = ScrollDirection.NONE;
    private float touchStartX;
    private boolean blocked = false;
    private CanScrollCallback scrollCallback;

    public CustomMainViewPager(Context context) {
        super(context);
    }

    public CustomMainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScrollInterface(CanScrollCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    /**
     * ViewPager calls canScroll for children under the touch before intercepting a drag. Answering
     * true for any child ViewPager makes this pager leave the drag to that child in either
     * direction.
     */
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v != this && v instanceof ViewPager) {
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touchStartX = ev.getX();
                direction = ScrollDirection.NONE;
                blocked = false;
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // Once a gesture is blocked, every later move returns false without calling super,
                // so the children keep the gesture until it ends.
                if (blocked) {
                    return false;
                }
                float x = ev.getX();
                // The direction is set once per gesture, by the first move whose x differs from
                // the DOWN x. RIGHT means the finger moved right. Moves at the same x leave it
                // NONE, so neither veto check applies.
                if (direction == ScrollDirection.NONE) {
                    if (x > touchStartX) {
                        direction = ScrollDirection.RIGHT;
                    } else if (x < touchStartX) {
                        direction = ScrollDirection.LEFT;
                    }
                }
                // Leftward drags are checked through canScrollAt at the current point, not the
                // starting one. Rightward drags use canScrollRight, which takes no position.
                if (scrollCallback != null && !scrollCallback.canScrollAt(x, ev.getY()) && direction == ScrollDirection.LEFT) {
                    blocked = true;
                    return false;
                }
                if (scrollCallback != null && !scrollCallback.canScrollRight() && direction == ScrollDirection.RIGHT) {
                    blocked = true;
                    return false;
                }
            }
            break;
            case MotionEvent.ACTION_CANCEL:
            // onGestureEnd fires on both UP and CANCEL, whether or not the gesture was blocked.
            case MotionEvent.ACTION_UP: {
                direction = ScrollDirection.NONE;
                blocked = false;
                if (scrollCallback != null) {
                    scrollCallback.onGestureEnd();
                }
            }
            break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    enum ScrollDirection {
        RIGHT,
        LEFT,
        NONE
    }

    public interface CanScrollCallback {
        boolean canScrollAt(float x, float y);

        boolean canScrollRight();

        void onGestureEnd();
    }

}

package com.dorleto.views;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class SwipeBackScrollView extends ScrollView implements SwipeBackLayout.SwipeBackCallback {
  private boolean blockParent = true;
  private boolean pulledFromTop = false;
  /**
   * Set on each touch down, so a gesture's first move is judged against where it began. It starts
   * high, so a first move that comes without a down counts as upward.
   */
  private float lastTouchY = 9990;

  public SwipeBackScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOnTouchListener(
        new OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {

            switch (MotionEventCompat.getActionMasked(event)) {
              case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                break;

              case MotionEvent.ACTION_POINTER_DOWN:
                break;

              case MotionEvent.ACTION_POINTER_UP:
                break;

              case MotionEvent.ACTION_MOVE:
                final float currentY = event.getY();
                if (lastTouchY > currentY) {
                  v.getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                  // blockParent is passed as the disallow flag, so while it is true the parent
                  // is kept out. The first downward move at scroll top sets it false, and from the
                  // next downward move the parent may take the gesture.
                  v.getParent().requestDisallowInterceptTouchEvent(blockParent);
                  if (getScrollY() == 0) {
                    pulledFromTop = true;
                    blockParent = false;
                  }
                }
                lastTouchY = currentY;
                break;

              case MotionEvent.ACTION_UP:
              case MotionEvent.ACTION_CANCEL:
                blockParent = true;
                pulledFromTop = false;
                break;
              default:
            }

            // Returning false lets ScrollView handle the event as usual.
            return false;
          }
        }
    );
  }

  @Override
  public boolean canSwipeBack() {
    return pulledFromTop;
  }

  @Override
  public void onSwipeBackEnd() {
    blockParent = true;
    pulledFromTop = false;
  }

}

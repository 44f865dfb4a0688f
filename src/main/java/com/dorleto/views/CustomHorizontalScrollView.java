/*
 * Horizontal scroll view that refuses touches starting within 5dp of either edge, so those
 * gestures are never handled by it or its children.
 */
package com.dorleto.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.dorleto.utils.DensityUtils;

public class CustomHorizontalScrollView extends HorizontalScrollView {

  private int edgeWidth;

  public CustomHorizontalScrollView(Context context, AttributeSet attrs,
      int defStyle) {
    super(context, attrs, defStyle);
    initEdgeWidth();
  }

  public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initEdgeWidth();
  }

  public CustomHorizontalScrollView(Context context) {
    super(context);
    initEdgeWidth();
  }

  private void initEdgeWidth() {
    // 修改滚动边缘敏感区域大小
    edgeWidth = DensityUtils.dpToPx(5);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      // Returning false on DOWN keeps the rest of that gesture away from this view. The right-edge
      // test compares screen X with the view width: width 1080 and a 15px edge reject a press at
      // 1070.
      if (event.getRawX() <= edgeWidth) {
        return false;
      } else if (Math.abs(event.getRawX() - this.getWidth()) <= edgeWidth) {
        return false;
      }
    }
    return super.dispatchTouchEvent(event);
  }
}

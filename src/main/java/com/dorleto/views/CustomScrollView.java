/*
 * Scroll view whose interception of child touches can be switched off at runtime.
 */
package com.dorleto.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

  private boolean shouldIntercept = true;

  public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public CustomScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CustomScrollView(Context context) {
    super(context);
  }

  public void setShouldIntercept(boolean shouldIntercept) {
    this.shouldIntercept = shouldIntercept;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    // With interception off, super is skipped and children keep every gesture they take; scrolling
    // then happens only for touches the children leave unconsumed.
    return shouldIntercept && super.onInterceptTouchEvent(event);
  }
}

package com.dorleto.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dorleto.ui.NewTodoFragment;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

  private NewTodoFragment todoFragment;

  public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setTodoFragment(NewTodoFragment todoFragment) {
    this.todoFragment = todoFragment;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    // The fragment is asked on every event rather than once; with no fragment set, the layout
    // behaves as a plain SwipeRefreshLayout.
    return (todoFragment == null || !todoFragment.isSwipeRefreshBlocked()) && super.onInterceptTouchEvent(event);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return (todoFragment == null || !todoFragment.isSwipeRefreshBlocked()) && super.onTouchEvent(event);
  }
}

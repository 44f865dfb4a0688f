package com.dorleto.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorleto.R;
import com.dorleto.views.CircleView;
import com.dorleto.views.listview.ListViewForScrollView;

public class RunningActivity_ViewBinding implements Unbinder {
  private RunningActivity target;

  /**
   * Only the clickable view is kept, so that unbind can remove its listener.
   */
  private View pinTodoButton;

  public RunningActivity_ViewBinding(final RunningActivity target, View source) {
    this.target = target;

    View view;
    target.mainScrollView = Utils.findRequiredViewAsType(source, R.id.main_scroll_view, "field 'mainScrollView'", ScrollView.class);
    target.runningHeaderView = Utils.findRequiredViewAsType(source, R.id.running_header_view, "field 'runningHeaderView'", LinearLayout.class);
    target.pinTodoDescTv = Utils.findRequiredViewAsType(source, R.id.pin_todo_desc_tv, "field 'pinTodoDescTv'", TextView.class);
    // One lookup serves both the field and the click handler, and castView then checks that the
    // view really is an ImageView.
    view = Utils.findRequiredView(source, R.id.pin_todo_btn_iv, "field 'pinTodoBtnIv' and method 'onPinTodoViewClicked'");
    target.pinTodoBtnIv = Utils.castView(view, R.id.pin_todo_btn_iv, "field 'pinTodoBtnIv'", ImageView.class);
    pinTodoButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPinTodoViewClicked();
      }
    });
    target.circleView = Utils.findRequiredViewAsType(source, R.id.circle_view, "field 'circleView'", CircleView.class);
    target.todayPomoListLayout = Utils.findRequiredViewAsType(source, R.id.today_pomo_list_layout, "field 'todayPomoListLayout'", LinearLayout.class);
    target.todayListView = Utils.findRequiredViewAsType(source, R.id.activity_running_list_view, "field 'todayListView'", ListViewForScrollView.class);
    target.todayPomoEmptyLayout = Utils.findRequiredViewAsType(source, R.id.today_pomo_empty_layout, "field 'todayPomoEmptyLayout'", RelativeLayout.class);
    // Bound as a plain View with no click handler, because clicks are taken only by the button
    // image above.
    target.pinTodoView = Utils.findRequiredView(source, R.id.pin_todo_view, "field 'pinTodoView'");
  }

  @Override
  public void unbind() {
    RunningActivity target = this.target;
    // A second unbind throws here because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainScrollView = null;
    target.runningHeaderView = null;
    target.pinTodoDescTv = null;
    target.pinTodoBtnIv = null;
    target.circleView = null;
    target.todayPomoListLayout = null;
    target.todayListView = null;
    target.todayPomoEmptyLayout = null;
    target.pinTodoView = null;

    // Removing the listener drops its reference to the activity, which the anonymous listener
    // holds through target.
    pinTodoButton.setOnClickListener(null);
    pinTodoButton = null;
  }
}

/*
 * Connects the activity's annotated fields and click methods to the inflated layout. The
 * constructor looks up each required view by id, casts it and assigns it to the matching field,
 * and it attaches click listeners that call onClickSubmit and onClickHistory. unbind reverses this
 * by clearing the fields and removing the listeners.
 */
package com.dorleto.ui.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorleto.R;
import com.dorleto.views.AutoCompleteEditText;
import com.dorleto.views.PomoDurationThumbnailView;
import com.dorleto.views.TodoEditText;
import com.dorleto.views.listview.AnimatedExpandableListView;

public class SubmitPomoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private SubmitPomoActivity target;

  /**
   * The clickable views are kept here so that unbind can remove their listeners.
   */
  private View ivSubmitView;

  private View ivHistoryView;

  public SubmitPomoActivity_ViewBinding(final SubmitPomoActivity target, View source) {
    this.target = target;

    View view;
    // A view that is missing or of the wrong type makes the lookup throw, with the quoted
    // description in the error message.
    target.editText = Utils.findRequiredViewAsType(source, R.id.todo_editText, "field 'editText'", TodoEditText.class);
    target.newTodoEditText = Utils.findRequiredViewAsType(source, R.id.new_todo_editText, "field 'newTodoEditText'", AutoCompleteEditText.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.todo_listview, "field 'listView'", AnimatedExpandableListView.class);
    target.completedTodoList = Utils.findRequiredViewAsType(source, R.id.recent_completed_todo_list, "field 'completedTodoList'", AnimatedExpandableListView.class);
    target.durationFromToTv = Utils.findRequiredViewAsType(source, R.id.duration_from_to_tv, "field 'durationFromToTv'", TextView.class);
    target.durationSubtitleTv = Utils.findRequiredViewAsType(source, R.id.duration_subtitle_tv, "field 'durationSubtitleTv'", TextView.class);
    target.durationTv = Utils.findRequiredViewAsType(source, R.id.duration_tv, "field 'durationTv'", TextView.class);
    target.durationThumbnailView = Utils.findRequiredViewAsType(source, R.id.duration_thumbnail_view, "field 'durationThumbnailView'", PomoDurationThumbnailView.class);
    // One lookup serves both the ivSubmit field and the onClickSubmit listener.
    view = Utils.findRequiredView(source, R.id.iv_submit, "field 'ivSubmit' and method 'onClickSubmit'");
    target.ivSubmit = Utils.castView(view, R.id.iv_submit, "field 'ivSubmit'", ImageView.class);
    ivSubmitView = view;
    // The debouncing listener drops rapid repeated clicks before onClickSubmit applies its own
    // one-second throttle.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSubmit();
      }
    });
    target.completeNotFoundLayout = Utils.findRequiredViewAsType(source, R.id.recent_complete_not_found_layout, "field 'completeNotFoundLayout'", FrameLayout.class);
    // The history icon has no field; it is looked up only to attach onClickHistory.
    view = Utils.findRequiredView(source, R.id.iv_history, "method 'onClickHistory'");
    ivHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickHistory();
      }
    });
  }

  @Override
  public void unbind() {
    SubmitPomoActivity target = this.target;
    // A second unbind throws, because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText = null;
    target.newTodoEditText = null;
    target.listView = null;
    target.completedTodoList = null;
    target.durationFromToTv = null;
    target.durationSubtitleTv = null;
    target.durationTv = null;
    target.durationThumbnailView = null;
    target.ivSubmit = null;
    target.completeNotFoundLayout = null;

    ivSubmitView.setOnClickListener(null);
    ivSubmitView = null;
    ivHistoryView.setOnClickListener(null);
    ivHistoryView = null;
  }
}

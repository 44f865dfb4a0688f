/*
 * Attaches a click handler to the delete button when constructed, so a click calls the activity's
 * deleteTodo. unbind removes that listener and clears the stored view and target.
 */
package com.dorleto.ui.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorleto.R;

public class EditTodoActivity_ViewBinding implements Unbinder {
  private EditTodoActivity target;

  private View deleteBtnView;

  public EditTodoActivity_ViewBinding(final EditTodoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.delete_btn, "method 'deleteTodo'");
    deleteBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.deleteTodo();
      }
    });
  }

  @Override
  public void unbind() {
    EditTodoActivity target = this.target;
    // unbind may run only once; a second call throws because the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    deleteBtnView.setOnClickListener(null);
    deleteBtnView = null;
  }
}

/*
 * Connects a NewTodoFragment to its inflated view: it sets the fragment's two view fields and
 * routes clicks on the touch area to onClickNewTodo. unbind undoes all of it.
 */
package com.dorleto.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorleto.R;

public class NewTodoFragment_ViewBinding implements Unbinder {
  private NewTodoFragment target;

  private View viewForNewTodoLayoutTouch;

  public NewTodoFragment_ViewBinding(final NewTodoFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing and names the field in its message.
    target.addNewTodoLayout = Utils.findRequiredView(source, R.id.new_todo_layout, "field 'addNewTodoLayout'");
    target.todoRecyclerView = Utils.findRequiredViewAsType(source, R.id.todo_recycler_view, "field 'todoRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.view_for_new_todo_layout_touch, "method 'onClickNewTodo'");
    viewForNewTodoLayoutTouch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNewTodo();
      }
    });
  }

  @Override
  public void unbind() {
    NewTodoFragment target = this.target;
    // A second unbind throws, because target is cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addNewTodoLayout = null;
    target.todoRecyclerView = null;

    // Removing the listener drops the view's reference to the fragment.
    viewForNewTodoLayoutTouch.setOnClickListener(null);
    viewForNewTodoLayoutTouch = null;
  }
}

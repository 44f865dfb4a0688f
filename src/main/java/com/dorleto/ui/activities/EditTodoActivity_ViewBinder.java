/*
 * Returns an Unbinder built by EditTodoActivityUnbinder from the activity, finder and source,
 * which the caller keeps to release the binding.
 */
package com.dorleto.ui.activities;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EditTodoActivity_ViewBinder implements ViewBinder<EditTodoActivity> {
  @Override
  public Unbinder bind(Finder finder, EditTodoActivity target, Object source) {
    return new EditTodoActivityUnbinder<>(target, finder, source);
  }
}

/*
 * Returns an Unbinder built by GoalActivityUnbinder from the activity, finder and source, which
 * the caller keeps to release the binding.
 */
package com.dorleto.ui.activities;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GoalActivity_ViewBinder implements ViewBinder<GoalActivity> {
  @Override
  public Unbinder bind(Finder finder, GoalActivity target, Object source) {
    return new GoalActivityUnbinder<>(target, finder, source);
  }
}

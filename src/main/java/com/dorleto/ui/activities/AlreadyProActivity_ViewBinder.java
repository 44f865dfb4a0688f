/*
 * Returns an Unbinder built by AlreadyProActivityUnbinder from the activity, finder and source,
 * which the caller keeps to release the binding.
 */
package com.dorleto.ui.activities;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AlreadyProActivity_ViewBinder implements ViewBinder<AlreadyProActivity> {
  @Override
  public Unbinder bind(Finder finder, AlreadyProActivity target, Object source) {
    return new AlreadyProActivityUnbinder<>(target, finder, source);
  }
}

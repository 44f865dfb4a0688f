/*
 * Returns an Unbinder built by TestActivityUnbinder from the activity, finder and source, which
 * the caller keeps to release the binding.
 */
package com.dorleto.ui.activities;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TestActivity_ViewBinder implements ViewBinder<TestActivity> {
  @Override
  public Unbinder bind(Finder finder, TestActivity target, Object source) {
    return new TestActivityUnbinder<>(target, finder, source);
  }
}

/*
 * Returns an Unbinder built by UpgradeProActivityUnbinder from the activity, finder and source,
 * which the caller keeps to release the binding.
 */
package com.dorleto.ui.activities;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UpgradeProActivity_ViewBinder implements ViewBinder<UpgradeProActivity> {
  @Override
  public Unbinder bind(Finder finder, UpgradeProActivity target, Object source) {
    return new UpgradeProActivityUnbinder<>(target, finder, source);
  }
}

/*
 * Returns an Unbinder built by UpgradeDataBaseActivityUnbinder from the activity, finder and
 * source, which the caller keeps to release the binding later.
 */
package com.dorleto.ui.activities;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UpgradeDataBaseActivity_ViewBinder implements ViewBinder<UpgradeDataBaseActivity> {
  @Override
  public Unbinder bind(Finder finder, UpgradeDataBaseActivity target, Object source) {
    return new UpgradeDataBaseActivityUnbinder<>(target, finder, source);
  }
}

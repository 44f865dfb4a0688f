/*
 * Returns an Unbinder built by UpgradeProOptionActivityUnbinder from the activity, finder and
 * source, which the caller keeps to release the binding it made.
 */
package com.dorleto.ui.activities.settings;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UpgradeProOptionActivity_ViewBinder implements ViewBinder<UpgradeProOptionActivity> {
  @Override
  public Unbinder bind(Finder finder, UpgradeProOptionActivity target, Object source) {
    return new UpgradeProOptionActivityUnbinder<>(target, finder, source);
  }
}

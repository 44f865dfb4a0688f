/*
 * Returns an Unbinder built by BlockAppsSettingActivityUnbinder from the activity, finder and
 * source, which the caller keeps to release the binding later.
 */
package com.dorleto.ui.activities;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BlockAppsSettingActivity_ViewBinder implements ViewBinder<BlockAppsSettingActivity> {
  @Override
  public Unbinder bind(Finder finder, BlockAppsSettingActivity target, Object source) {
    return new BlockAppsSettingActivityUnbinder<>(target, finder, source);
  }
}

package com.dorleto.ui.activities.settings;

import com.dorleto.ui.activities.base.BaseActivity2;

/**
 * The settings screen (opened from the running screen's menu).
 */
public class SettingsActivity extends BaseActivity2 {
}

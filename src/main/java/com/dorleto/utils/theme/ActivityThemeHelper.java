/*
 * Chooses AppTheme_Dark or AppTheme_Light from AppSettings.isDarkTheme and hands it to
 * Activity.setTheme.
 */
package com.dorleto.utils.theme;

import android.app.Activity;

import com.dorleto.R;
import com.dorleto.setting.AppSettings;

/**
 * Gives a screen the light or the dark theme, as the settings say. Called before the screen's
 * views are made.
 */
public class ActivityThemeHelper {

    public static void applyTheme(Activity activity) {
        activity.setTheme(AppSettings.isDarkTheme() ? R.style.AppTheme_Dark : R.style.AppTheme_Light);
    }
}

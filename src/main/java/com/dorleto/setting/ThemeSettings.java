package com.dorleto.setting;

import android.preference.PreferenceManager;

import com.dorleto.utils.GlobalContext;

/**
 * What the todo list shows.
 */
public class ThemeSettings {

    private static final String KEY_POMO_COUNT = "pref_pomo_count";

    /** Todos carry an estimated pomo count. */
    public static boolean isPomoCountEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(GlobalContext.getInstance())
                .getBoolean(KEY_POMO_COUNT, true);
    }
}

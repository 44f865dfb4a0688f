/*
 * Holds the ticking-sound switch in the default SharedPreferences and names the one sound resource
 * that is always used.
 */
package com.dorleto.setting;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorleto.R;
import com.dorleto.utils.GlobalContext;

/**
 * The ticking sound played while a pomo runs.
 */
public class TickingSettings {

    private static final String KEY_TICKING = "pref_ticking";

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(GlobalContext.getInstance());
    }

    public static boolean isTickingEnabled() {
        // On by default, so ticking plays until the user turns it off.
        return prefs().getBoolean(KEY_TICKING, true);
    }

    public static void setTickingEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_TICKING, enabled).apply();
    }

    public static int getTickingSoundResId() {
        // Always the same raw resource; no preference selects another sound.
        return R.raw.ticking;
    }
}

package com.dorleto.setting;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorleto.utils.GlobalContext;

/**
 * Statistics bookkeeping: when the cached statistics were last generated.
 */
public class AppSettings {

    private static final String KEY_LAST_STAT_TIME = "pref_last_stat_time";

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(GlobalContext.getInstance());
    }

    /** Milliseconds of the last statistics generation; 0 before the first one. */
    public static long getLastStatTime() {
        return prefs().getLong(KEY_LAST_STAT_TIME, 0);
    }

    public static void setLastStatTime(long millis) {
        prefs().edit().putLong(KEY_LAST_STAT_TIME, millis).apply();
    }
}

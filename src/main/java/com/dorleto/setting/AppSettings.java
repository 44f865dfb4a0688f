package com.dorleto.setting;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorleto.utils.GlobalContext;

/**
 * Statistics bookkeeping: when each cached statistic was last generated.
 */
public class AppSettings {

    private static final String KEY_LAST_STAT_TIME = "pref_last_stat_time";

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(GlobalContext.getInstance());
    }

    /** Milliseconds of the last generation of the statistic cached under statKey; 0 before it. */
    public static long getLastStatTime(String statKey) {
        return prefs().getLong(KEY_LAST_STAT_TIME + statKey, 0);
    }

    public static void setLastStatTime(String statKey, long millis) {
        prefs().edit().putLong(KEY_LAST_STAT_TIME + statKey, millis).apply();
    }
}

/*
 * Reads the timer service's options from the default SharedPreferences on every call, with no
 * caching, so a change made in the settings screen applies on the next read. Whether a pomo is
 * running comes from AppSettings' running status, not from this store.
 */
package com.dorleto.setting;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorleto.utils.GlobalContext;

/**
 * What the timer service does while a pomo runs.
 */
public class PomoSettings {

    private static final String KEY_WAKE_LOCK = "pref_wake_lock";
    private static final String KEY_COUNTDOWN_NOTIFICATION = "pref_countdown_notification";
    private static final String KEY_LAST_MINUTE = "pref_last_minute_alert";

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(GlobalContext.getInstance());
    }

    /** When to keep the screen on, as the list preference's index (0: never). */
    public static int getWakeLockOption() {
        // A list preference stores its chosen index as a string, so it is parsed here; a stored
        // value that is not numeric would throw NumberFormatException.
        return Integer.parseInt(prefs().getString(KEY_WAKE_LOCK, "0"));
    }

    public static boolean isPomoRunning() {
        return AppSettings.getRunningStatus() == AppSettings.STATUS_POMO;
    }

    public static boolean isShowCountdownNoti() {
        // True when never set, while the last-minute alert below defaults to false.
        return prefs().getBoolean(KEY_COUNTDOWN_NOTIFICATION, true);
    }

    public static boolean isLastMinEnabled() {
        return prefs().getBoolean(KEY_LAST_MINUTE, false);
    }
}

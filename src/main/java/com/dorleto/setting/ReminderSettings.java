/*
 * Reads the end-of-session announcement options from the default SharedPreferences on every call.
 * Only popups are enabled by default; the screen-on, fullscreen and infinite-break options start
 * off.
 */
package com.dorleto.setting;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorleto.utils.GlobalContext;

/**
 * How the end of a pomo or a break is announced.
 */
public class ReminderSettings {

    private static final String KEY_POPUP = "pref_popup";
    private static final String KEY_POPUP_WHEN_SCREEN_ON = "pref_popup_when_screen_on";
    private static final String KEY_FULLSCREEN_POPUP = "pref_fullscreen_popup";
    private static final String KEY_INFINITE_BREAK = "pref_infinite_break";

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(GlobalContext.getInstance());
    }

    public static boolean isPopupEnabled() {
        // Defaults to true, so a fresh install shows the popup.
        return prefs().getBoolean(KEY_POPUP, true);
    }

    public static boolean isPopupWhenScreenOn() {
        // Defaults to false; it is read separately from isPopupEnabled, so callers combine the two
        // themselves.
        return prefs().getBoolean(KEY_POPUP_WHEN_SCREEN_ON, false);
    }

    public static boolean isFullscreenPopup() {
        return prefs().getBoolean(KEY_FULLSCREEN_POPUP, false);
    }

    /** A break that counts up until the user ends it. */
    public static boolean isInfiniteBreak() {
        // False when never set.
        return prefs().getBoolean(KEY_INFINITE_BREAK, false);
    }
}

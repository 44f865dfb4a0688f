/*
 * Reads and writes the preferences for app blocking, the lock screen and the Wear link, opening
 * the default SharedPreferences through GlobalContext on every call. Every switch is off until the
 * user turns it on.
 */
package com.dorleto.setting;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorleto.utils.GlobalContext;

import java.util.Collections;
import java.util.Set;

/**
 * Blocking apps and the lock screen during a pomo, and the Android Wear link.
 */
public class GeneralSettings {

    private static final String KEY_BLOCK_APPS = "pref_block_apps";
    private static final String KEY_BLOCK_APP_LIST = "pref_block_app_list";
    private static final String KEY_LOCK_SCREEN = "pref_lock_screen";
    private static final String KEY_ANDROID_WEAR = "pref_android_wear";

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(GlobalContext.getInstance());
    }

    public static boolean isBlockAppsEnabled() {
        return prefs().getBoolean(KEY_BLOCK_APPS, false);
    }

    /** Package names of the apps blocked during a pomo. */
    public static Set<String> getBlockAppList() {
        // An empty set when nothing is stored. Unlike AppSettings.getIds, the result is not copied
        // here, so changes to it should go through setBlockAppList.
        return prefs().getStringSet(KEY_BLOCK_APP_LIST, Collections.<String>emptySet());
    }

    public static void setBlockAppList(Set<String> packageNames) {
        // Replaces the whole stored set, so a package is added or removed by writing a new set.
        prefs().edit().putStringSet(KEY_BLOCK_APP_LIST, packageNames).apply();
    }

    public static boolean isLockScreenEnabled() {
        return prefs().getBoolean(KEY_LOCK_SCREEN, false);
    }

    public static boolean isAndroidWearEnabled() {
        return prefs().getBoolean(KEY_ANDROID_WEAR, false);
    }
}

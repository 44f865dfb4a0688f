/*
 * Stores one flag in its own preferences file, separate from the timer state. The flag reads false
 * until setFirstInit(true) is called, so it is false on a fresh install or after the app's data is
 * cleared.
 */
package com.dorleto.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the Wear app: whether the first sync request to the phone has gone out.
 */
public class WearSettingUtility {

    private static final String PREFS = "wear_settings";
    private static final String KEY_FIRST_INIT = "first_init";

    private static SharedPreferences prefs() {
        return GlobalContext.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean hasFirstInit() {
        return prefs().getBoolean(KEY_FIRST_INIT, false);
    }

    public static void setFirstInit(boolean firstInit) {
        prefs().edit().putBoolean(KEY_FIRST_INIT, firstInit).apply();
    }
}

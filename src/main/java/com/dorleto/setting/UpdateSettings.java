/*
 * Stores the build number the user chose to skip in the default SharedPreferences; this class only
 * writes it.
 */
package com.dorleto.setting;

import android.preference.PreferenceManager;

import com.dorleto.utils.GlobalContext;

/**
 * The update check: the build the user chose to skip.
 */
public class UpdateSettings {

    private static final String KEY_SKIPPED_BUILD = "pref_skipped_build";

    public static void setSkippedBuild(int build) {
        // Any later call overwrites the stored build, so only one skipped build is remembered.
        PreferenceManager.getDefaultSharedPreferences(GlobalContext.getInstance()).edit()
                .putInt(KEY_SKIPPED_BUILD, build).apply();
    }
}

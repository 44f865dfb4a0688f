/*
 * Reads the running pomo's task title from the default SharedPreferences; this class has no setter
 * for it.
 */
package com.dorleto.setting;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorleto.utils.GlobalContext;

/**
 * The task of the running pomo, as sent to the watch.
 */
public class TaskSettings {

    private static final String KEY_TASK_TITLE = "pref_running_task_title";

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(GlobalContext.getInstance());
    }

    public static String getTaskTitle() {
        // An unset title reads as "", never null.
        return prefs().getString(KEY_TASK_TITLE, "");
    }
}

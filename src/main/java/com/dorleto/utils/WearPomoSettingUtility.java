/*
 * Keeps the watch timer's state and durations in a private SharedPreferences file, fetched through
 * the application context on every call. Writes use apply, so they are saved in the background but
 * read back at once from the in-memory copy. Durations are kept per kind rather than per running
 * type: types 1 and 3 share the pomo minutes, and every other value shares the break minutes, with
 * 25 and 5 as defaults.
 */
package com.dorleto.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * The Wear app's timer state. Running types: 1 pomo running, 2 break running, 3 pomo finished,
 * 4 break finished (idle, the default).
 */
public class WearPomoSettingUtility {

    private static final String PREFS = "wear_pomo_settings";
    private static final String KEY_RUNNING_TYPE = "running_type";
    private static final String KEY_FINISH_TIME = "finish_time_in_millis";
    private static final String KEY_POMO_DURATION = "pomo_duration_in_min";
    private static final String KEY_BREAK_DURATION = "break_duration_in_min";

    private static SharedPreferences prefs() {
        return GlobalContext.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getRunningType() {
        return prefs().getInt(KEY_RUNNING_TYPE, 4);
    }

    public static void setRunningType(int runningType) {
        prefs().edit().putInt(KEY_RUNNING_TYPE, runningType).apply();
    }

    public static long getFinishTimeInMills() {
        // Returns 0 when no run has stored a finish time.
        return prefs().getLong(KEY_FINISH_TIME, 0);
    }

    public static void setFinishTimeInMills(long finishTimeInMillis) {
        prefs().edit().putLong(KEY_FINISH_TIME, finishTimeInMillis).apply();
    }

    public static boolean isPomoRunning() {
        return getRunningType() == 1;
    }

    /** Minutes of a pomo for types 1 and 3, of a break for the others. */
    public static int getDurationByType(int runningType) {
        if (runningType == 1 || runningType == 3) {
            return prefs().getInt(KEY_POMO_DURATION, 25);
        }
        return prefs().getInt(KEY_BREAK_DURATION, 5);
    }

    /** Stores the minutes of a pomo (types 1 and 3) or of a break (the others). */
    public static void setDurationByType(int runningType, int durationInMin) {
        prefs().edit().putInt(runningType == 1 || runningType == 3 ? KEY_POMO_DURATION : KEY_BREAK_DURATION,
                durationInMin).apply();
    }

    /** The pomo duration as "m:ss", e.g. "25:00". */
    public static String getPomodoroDurationStr() {
        // Always whole minutes with zero seconds: a stored 45 gives "45:00".
        return String.format(Locale.US, "%d:00", getDurationByType(1));
    }
}

package com.dorleto.setting;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorleto.utils.GlobalContext;
import com.timeformat.util.TimeFormatUtils;

import java.util.Calendar;

/**
 * The timer: the pomo length and give-up settings, and the running state that the timer stores
 * (status, start and end of the current pomo or break as com.f.a.a_2 timestamp strings).
 */
public class AppSettings2 {

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_POMO = 1;
    public static final int STATUS_BREAK = 2;
    public static final int STATUS_FINISHED = 3;

    static final String KEY_RUNNING_STATUS = "pref_running_status";
    static final String KEY_START_TIME = "pref_running_start_time";
    static final String KEY_END_TIME = "pref_running_end_time";
    private static final String KEY_POMO_DURATION = "pref_pomo_duration";
    private static final String KEY_BREAK_DURATION = "pref_break_duration";
    private static final String KEY_GIVE_UP_MODE = "pref_give_up_mode";
    private static final String KEY_TUTORIAL_FINISHED = "pref_tutorial_finished";

    /** The longest pomo the duration selector offers, in minutes. */
    private static final int MAX_POMO_DURATION = 60;

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(GlobalContext.getInstance());
    }

    /** 0 idle, 1 pomo running, 2 break running, 3 pomo finished and not yet submitted. */
    public static int getRunningStatus() {
        return prefs().getInt(KEY_RUNNING_STATUS, STATUS_IDLE);
    }

    public static boolean isStopped() {
        return getRunningStatus() == STATUS_IDLE;
    }

    public static boolean isResting() {
        return getRunningStatus() == STATUS_BREAK;
    }

    public static String getStartTime() {
        return prefs().getString(KEY_START_TIME, "");
    }

    public static String getEndTime() {
        return prefs().getString(KEY_END_TIME, "");
    }

    /** The day the current pomo started, as the submit screen records it (e.g. "2026-03-02"). */
    public static String getStartTimeText() {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(com.f.a.a_2.c(getStartTime()));
        return TimeFormatUtils.formatDate(start);
    }

    /** Minutes from the stored start to the stored end of the current pomo. */
    public static int getDuration() {
        return (int) ((com.f.a.a_2.c(getEndTime()) - com.f.a.a_2.c(getStartTime())) / 60000);
    }

    /** The pomo length set by the user, in minutes. */
    public static int getPomoDuration() {
        return prefs().getInt(KEY_POMO_DURATION, 25);
    }

    /** The break length set by the user, in minutes. */
    public static int getBreakDuration() {
        return prefs().getInt(KEY_BREAK_DURATION, 5);
    }

    /** Stores a new run: its status and its start and end as a_2 timestamps. */
    public static void setRunning(int status, String startTime, String endTime) {
        prefs().edit().putInt(KEY_RUNNING_STATUS, status).putString(KEY_START_TIME, startTime)
                .putString(KEY_END_TIME, endTime).apply();
    }

    /** Moves the run on (finished, idle) keeping its start and end. */
    public static void setRunningStatus(int status) {
        prefs().edit().putInt(KEY_RUNNING_STATUS, status).apply();
    }

    public static boolean isValidPomoDuration(int minutes) {
        return minutes >= 1 && minutes <= MAX_POMO_DURATION;
    }

    /** The countdown shown while idle: the pomo length, e.g. "25:00". */
    public static String getIdleTimeText() {
        return getPomoDuration() + ":00";
    }

    /** 1 and 3 ask for a reason before giving up, 2 gives up at once. */
    public static int getGiveUpMode() {
        return Integer.parseInt(prefs().getString(KEY_GIVE_UP_MODE, "1"));
    }

    public static boolean isTutorialFinished() {
        return prefs().getBoolean(KEY_TUTORIAL_FINISHED, false);
    }

    public static void setTutorialFinished(boolean finished) {
        prefs().edit().putBoolean(KEY_TUTORIAL_FINISHED, finished).apply();
    }
}

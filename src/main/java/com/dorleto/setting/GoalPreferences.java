/*
 * Stores the three pomo goals and the last trash-emptying time in the app's default
 * SharedPreferences. Each value has a companion key that holds when it was last changed. Getters
 * read the store on every call. Setters write with apply(), so the disk write happens in the
 * background, but later reads in this process already see the new value. The value and its
 * timestamp have separate setters, so a caller that changes a goal must also set its updated-at
 * string for the change to carry a new time.
 */
package com.dorleto.setting;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorleto.utils.GlobalContext;

/**
 * The daily, weekly and monthly pomo goals and the last time the trash was emptied, each with the
 * time it was last changed (TimeFormatUtils strings), which sync compares with the server's.
 */
public class GoalPreferences {

    private static final String KEY_GOAL_DAY = "pref_goal_day";
    private static final String KEY_GOAL_WEEK = "pref_goal_week";
    private static final String KEY_GOAL_MONTH = "pref_goal_month";
    private static final String KEY_LAST_EMPTY_TRASH_AT = "pref_last_empty_trash_at";
    /**
     * Suffix for the companion keys: KEY_GOAL_WEEK + UPDATED_AT gives "pref_goal_week_updated_at".
     */
    private static final String UPDATED_AT = "_updated_at";

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(GlobalContext.getInstance());
    }

    /**
     * An unset key reads as the empty string, never null, so callers can test isEmpty() to spot a
     * time that was never recorded.
     */
    private static String getString(String key) {
        return prefs().getString(key, "");
    }

    private static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * Returns 8 when the key was never written. A stored 0 or negative value is returned as it is,
     * with no range check here.
     */
    public static int getDailyGoal() {
        return prefs().getInt(KEY_GOAL_DAY, 8);
    }

    public static int getWeeklyGoal() {
        return prefs().getInt(KEY_GOAL_WEEK, 40);
    }

    public static int getMonthlyGoal() {
        return prefs().getInt(KEY_GOAL_MONTH, 160);
    }

    /**
     * Writes only the goal; the matching updated-at key stays unchanged until setGoalDayUpdatedAt
     * is called.
     */
    public static void setGoalDay(int goal) {
        prefs().edit().putInt(KEY_GOAL_DAY, goal).apply();
    }

    public static void setGoalWeek(int goal) {
        prefs().edit().putInt(KEY_GOAL_WEEK, goal).apply();
    }

    public static void setGoalMonth(int goal) {
        prefs().edit().putInt(KEY_GOAL_MONTH, goal).apply();
    }

    public static String getGoalDayUpdatedAt() {
        return getString(KEY_GOAL_DAY + UPDATED_AT);
    }

    public static void setGoalDayUpdatedAt(String updatedAt) {
        putString(KEY_GOAL_DAY + UPDATED_AT, updatedAt);
    }

    public static String getGoalWeekUpdatedAt() {
        return getString(KEY_GOAL_WEEK + UPDATED_AT);
    }

    public static void setGoalWeekUpdatedAt(String updatedAt) {
        putString(KEY_GOAL_WEEK + UPDATED_AT, updatedAt);
    }

    public static String getGoalMonthUpdatedAt() {
        return getString(KEY_GOAL_MONTH + UPDATED_AT);
    }

    public static void setGoalMonthUpdatedAt(String updatedAt) {
        putString(KEY_GOAL_MONTH + UPDATED_AT, updatedAt);
    }

    public static String getLastEmptyTrashAt() {
        return getString(KEY_LAST_EMPTY_TRASH_AT);
    }

    public static void setLastEmptyTrashAt(String time) {
        putString(KEY_LAST_EMPTY_TRASH_AT, time);
    }

    public static String getLastEmptyTrashAtUpdatedAt() {
        return getString(KEY_LAST_EMPTY_TRASH_AT + UPDATED_AT);
    }

    public static void setLastEmptyTrashAtUpdatedAt(String updatedAt) {
        putString(KEY_LAST_EMPTY_TRASH_AT + UPDATED_AT, updatedAt);
    }
}

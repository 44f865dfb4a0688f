package com.dorleto.setting;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorleto.R;
import com.dorleto.utils.GlobalContext;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Appearance, the todos picked for a pomo, the server address, and the sync bookkeeping.
 */
public class AppSettings3 {

    private static final String KEY_DARK_THEME = "pref_dark_theme";
    private static final String KEY_FIRST_DAY_OF_WEEK = "pref_first_day_of_week";
    private static final String KEY_POMO_TODO_IDS = "pref_pomo_todo_ids";
    private static final String KEY_LAST_SELECTED_TODO_IDS = "pref_last_selected_todo_ids";
    private static final String KEY_SYNCING = "pref_syncing";
    private static final String KEY_SYNCED = "pref_synced";
    private static final String KEY_PENDING_FULL_SYNC = "pref_pending_full_sync";
    private static final String KEY_DIRTY_UUID = "pref_dirty_uuid";
    private static final String KEY_LAST_SYNC = "pref_last_sync";
    private static final String KEY_CACHE_VERSION = "pref_cache_version";
    private static final String KEY_LAST_CACHE_CLEAR_DATE = "pref_last_cache_clear_date";
    private static final String KEY_TODO_ORDER_UPDATED_AT = "pref_todo_order_updated_at";
    private static final String KEY_AUTO_SELECT = "pref_server_auto_select";
    private static final String KEY_SELECTED_ADDRESS = "pref_server_address";
    private static final String KEY_GOOGLE_LOGIN_ENABLED = "pref_google_login_enabled";
    private static final String KEY_EASTER_EGG_USED = "pref_easter_egg_used";
    private static final String KEY_SHOW_INTRO = "pref_show_intro";

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(GlobalContext.getInstance());
    }

    public static boolean isDarkTheme() {
        return prefs().getBoolean(KEY_DARK_THEME, false);
    }

    /** A Calendar day constant (Calendar.SUNDAY = 1 ... SATURDAY = 7); the locale's by default. */
    public static int getFirstDayOfWeek() {
        String day = prefs().getString(KEY_FIRST_DAY_OF_WEEK, null);
        return day == null ? Calendar.getInstance().getFirstDayOfWeek() : Integer.parseInt(day);
    }

    /** The todos chosen for the current pomo. */
    public static Set<String> getFirstSettingTodoIds() {
        return getIds(KEY_POMO_TODO_IDS);
    }

    /** The todos selected on the submit screen last time. */
    public static Set<String> getSecondSettingTodoIds() {
        return getIds(KEY_LAST_SELECTED_TODO_IDS);
    }

    public static void setSecondSettingTodoIds(Set<String> ids) {
        prefs().edit().putStringSet(KEY_LAST_SELECTED_TODO_IDS, new HashSet<>(ids)).apply();
    }

    public static void addSelectedTodo(String id) {
        Set<String> ids = getSecondSettingTodoIds();
        ids.add(id);
        setSecondSettingTodoIds(ids);
    }

    public static void removeSelectedTodo(String id) {
        Set<String> ids = getSecondSettingTodoIds();
        ids.remove(id);
        setSecondSettingTodoIds(ids);
    }

    private static Set<String> getIds(String key) {
        return new HashSet<>(prefs().getStringSet(key, Collections.<String>emptySet()));
    }

    public static void setSyncing(boolean syncing) {
        prefs().edit().putBoolean(KEY_SYNCING, syncing).apply();
    }

    public static void setPendingFullSync(boolean pending) {
        prefs().edit().putBoolean(KEY_PENDING_FULL_SYNC, pending).apply();
    }

    /** Ends a sync: neither a sync nor a full sync is in progress any more. */
    public static void clearSyncFlags() {
        prefs().edit().putBoolean(KEY_SYNCING, false).putBoolean(KEY_PENDING_FULL_SYNC, false).apply();
    }

    /** Set after a sync went through, so every local record has been checked against the server. */
    public static void setSynced(boolean synced) {
        prefs().edit().putBoolean(KEY_SYNCED, synced).apply();
    }

    public static boolean isDirtyChecked() {
        return prefs().getBoolean(KEY_SYNCED, false);
    }

    /** The last record found changed since the last sync. */
    public static void setDirtyUuid(String uuid) {
        prefs().edit().putString(KEY_DIRTY_UUID, uuid).apply();
    }

    public static String getLastSync() {
        return prefs().getString(KEY_LAST_SYNC, "");
    }

    public static void setLastSync(String lastSync) {
        prefs().edit().putString(KEY_LAST_SYNC, lastSync).apply();
    }

    public static String getCacheVersion() {
        return prefs().getString(KEY_CACHE_VERSION, "");
    }

    public static String getLastCacheClearDate() {
        return prefs().getString(KEY_LAST_CACHE_CLEAR_DATE, "");
    }

    public static void setLastCacheClearDate(String date) {
        prefs().edit().putString(KEY_LAST_CACHE_CLEAR_DATE, date).apply();
    }

    public static String getTodoOrderUpdatedAt() {
        return prefs().getString(KEY_TODO_ORDER_UPDATED_AT, "");
    }

    public static void setTodoOrderUpdatedAt(String updatedAt) {
        prefs().edit().putString(KEY_TODO_ORDER_UPDATED_AT, updatedAt).apply();
    }

    public static boolean isAutoSelect() {
        return prefs().getBoolean(KEY_AUTO_SELECT, true);
    }

    public static void setAutoSelect(boolean autoSelect) {
        prefs().edit().putBoolean(KEY_AUTO_SELECT, autoSelect).apply();
    }

    /** The server the client sends to: the one chosen in the ping screen, else the first known. */
    public static String getSelectedAddress() {
        return prefs().getString(KEY_SELECTED_ADDRESS,
                GlobalContext.getInstance().getResources().getStringArray(R.array.server_addresses)[0]);
    }

    public static void setSelectedAddress(String address) {
        prefs().edit().putString(KEY_SELECTED_ADDRESS, address).apply();
    }

    public static boolean isGoogleLoginEnabled() {
        return prefs().getBoolean(KEY_GOOGLE_LOGIN_ENABLED, false);
    }

    public static void setGoogleLoginEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_GOOGLE_LOGIN_ENABLED, enabled).apply();
    }

    public static boolean isEasterEggUsed() {
        return prefs().getBoolean(KEY_EASTER_EGG_USED, false);
    }

    public static void setEasterEggUsed(boolean used) {
        prefs().edit().putBoolean(KEY_EASTER_EGG_USED, used).apply();
    }

    public static void setShowIntro(boolean show) {
        prefs().edit().putBoolean(KEY_SHOW_INTRO, show).apply();
    }

    /** Whether the intro shows at the next start (until it has been seen). */
    public static boolean shouldShowIntro() {
        return prefs().getBoolean(KEY_SHOW_INTRO, true);
    }
}

/*
 * Static accessors over the default SharedPreferences, each opening them through GlobalContext on
 * every call, so nothing is cached in this class. Setters use apply, so the disk write runs in the
 * background, while the next read in the process already sees the value. The running state is one
 * status int plus start and end timestamp strings: setRunning writes all three together and
 * setRunningStatus leaves the times in place. getDuration and getStartTimeText derive their values
 * from those strings. Account keys are gathered in ACCOUNT_KEYS so that signOut can remove them in
 * one edit.
 */
package com.dorleto.setting;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorleto.R;
import com.dorleto.utils.GlobalContext;
import com.timeformat.util.TimeFormatUtils;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's stored state, in the default shared preferences: the statistics bookkeeping; the
 * timer; appearance, the todos picked for a pomo, the server address and the sync bookkeeping;
 * and the signed-in account.
 */
public class AppSettings {

    /**
     * The same values serve as the mode compared against Wear timer messages in
     * WearListenerService.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_POMO = 1;
    public static final int STATUS_BREAK = 2;
    public static final int STATUS_FINISHED = 3;

    private static final String KEY_LAST_STAT_TIME = "pref_last_stat_time";

    /**
     * Package-private, unlike the other keys, so other classes in com.dorleto.setting can read the
     * running-state keys directly.
     */
    static final String KEY_RUNNING_STATUS = "pref_running_status";
    static final String KEY_START_TIME = "pref_running_start_time";
    static final String KEY_END_TIME = "pref_running_end_time";
    private static final String KEY_POMO_DURATION = "pref_pomo_duration";
    private static final String KEY_BREAK_DURATION = "pref_break_duration";
    private static final String KEY_GIVE_UP_MODE = "pref_give_up_mode";
    private static final String KEY_TUTORIAL_FINISHED = "pref_tutorial_finished";

    /** The longest pomo the duration selector offers, in minutes. */
    private static final int MAX_POMO_DURATION = 60;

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

    private static final String KEY_TOKEN = "pref_account_token";
    private static final String KEY_USER_ID = "pref_account_user_id";
    private static final String KEY_PASSWORD = "pref_account_password";
    private static final String KEY_USERNAME = "pref_account_username";
    private static final String KEY_EMAIL = "pref_account_email";
    private static final String KEY_NAME = "pref_account_name";
    private static final String KEY_REGISTER_TIME = "pref_account_register_time";
    private static final String KEY_LOGIN_TYPE = "pref_account_login_type";
    private static final String KEY_LOGIN_PROVIDER = "pref_account_login_provider";
    private static final String KEY_PAYMENT_TYPE = "pref_account_payment_type";
    private static final String KEY_PAYMENT_PROVIDER = "pref_account_payment_provider";
    private static final String KEY_PRO_EXPIRES_TIME = "pref_account_pro_expires_time";

    /**
     * Exactly the keys signOut removes; an account key left out of this array survives sign-out.
     */
    private static final String[] ACCOUNT_KEYS = {KEY_TOKEN, KEY_USER_ID, KEY_PASSWORD, KEY_USERNAME,
            KEY_EMAIL, KEY_NAME, KEY_REGISTER_TIME, KEY_LOGIN_TYPE, KEY_LOGIN_PROVIDER, KEY_PAYMENT_TYPE,
            KEY_PAYMENT_PROVIDER, KEY_PRO_EXPIRES_TIME};

    /**
     * The platform keeps one SharedPreferences instance per file in the process, so calling this
     * on every access reloads nothing after the first load.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(GlobalContext.getInstance());
    }

    // Statistics bookkeeping: when each cached statistic was last generated.

    /** Milliseconds of the last generation of the statistic cached under statKey; 0 before it. */
    public static long getLastStatTime(String statKey) {
        // Each statistic gets its own key by appending statKey to the prefix, e.g. statKey "week"
        // reads "pref_last_stat_timeweek".
        return prefs().getLong(KEY_LAST_STAT_TIME + statKey, 0);
    }

    public static void setLastStatTime(String statKey, long millis) {
        prefs().edit().putLong(KEY_LAST_STAT_TIME + statKey, millis).apply();
    }

    // The timer: the pomo length and give-up settings, and the running state that the timer stores
    // (status, start and end of the current pomo or break as TimeFormatUtils timestamp strings).

    /** 0 idle, 1 pomo running, 2 break running, 3 pomo finished and not yet submitted. */
    public static int getRunningStatus() {
        // A missing key means idle, so a fresh install starts idle.
        return prefs().getInt(KEY_RUNNING_STATUS, STATUS_IDLE);
    }

    public static boolean isStopped() {
        return getRunningStatus() == STATUS_IDLE;
    }

    public static boolean isResting() {
        return getRunningStatus() == STATUS_BREAK;
    }

    public static String getStartTime() {
        // Empty until the first setRunning stores a run.
        return prefs().getString(KEY_START_TIME, "");
    }

    public static String getEndTime() {
        return prefs().getString(KEY_END_TIME, "");
    }

    /** The day the current pomo started, as the submit screen records it (e.g. "2026-03-02"). */
    public static String getStartTimeText() {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(TimeFormatUtils.toMillis(getStartTime()));
        return TimeFormatUtils.formatDate(start);
    }

    /** Minutes from the stored start to the stored end of the current pomo. */
    public static int getDuration() {
        // Integer division truncates: a span of 25 min 59 s gives 25. It uses the stored span,
        // which can differ from getPomoDuration if that setting changed after the run began.
        return (int) ((TimeFormatUtils.toMillis(getEndTime()) - TimeFormatUtils.toMillis(getStartTime())) / 60000);
    }

    /** The pomo length set by the user, in minutes. */
    public static int getPomoDuration() {
        // 25 minutes until the user changes it; getBreakDuration below defaults to 5 in the same
        // way.
        return prefs().getInt(KEY_POMO_DURATION, 25);
    }

    /** The break length set by the user, in minutes. */
    public static int getBreakDuration() {
        return prefs().getInt(KEY_BREAK_DURATION, 5);
    }

    /** Stores a new run: its status and its start and end as TimeFormatUtils timestamps. */
    public static void setRunning(int status, String startTime, String endTime) {
        // One editor applies all three values together, so a reader never sees a new status paired
        // with the previous run's start or end.
        prefs().edit().putInt(KEY_RUNNING_STATUS, status).putString(KEY_START_TIME, startTime)
                .putString(KEY_END_TIME, endTime).apply();
    }

    /** Moves the run on (finished, idle) keeping its start and end. */
    public static void setRunningStatus(int status) {
        // Only the status key changes, so getStartTime, getEndTime and getDuration still describe
        // the last run.
        prefs().edit().putInt(KEY_RUNNING_STATUS, status).apply();
    }

    public static boolean isValidPomoDuration(int minutes) {
        // Inclusive range: 1 and 60 pass, while 0 and 61 fail.
        return minutes >= 1 && minutes <= MAX_POMO_DURATION;
    }

    /** The countdown shown while idle: the pomo length, e.g. "25:00". */
    public static String getIdleTimeText() {
        // Whole minutes only: 25 gives "25:00", and a 5-minute setting gives "5:00" with no
        // leading zero.
        return getPomoDuration() + ":00";
    }

    /** 1 and 3 ask for a reason before giving up, 2 gives up at once. */
    public static int getGiveUpMode() {
        // Stored as a string by a list preference and parsed on each call; a non-numeric value
        // throws NumberFormatException.
        return Integer.parseInt(prefs().getString(KEY_GIVE_UP_MODE, "1"));
    }

    public static boolean isTutorialFinished() {
        return prefs().getBoolean(KEY_TUTORIAL_FINISHED, false);
    }

    public static void setTutorialFinished(boolean finished) {
        prefs().edit().putBoolean(KEY_TUTORIAL_FINISHED, finished).apply();
    }

    // Appearance, the todos picked for a pomo, the server address, and the sync bookkeeping.

    public static boolean isDarkTheme() {
        return prefs().getBoolean(KEY_DARK_THEME, false);
    }

    /** A Calendar day constant (Calendar.SUNDAY = 1 ... SATURDAY = 7); the locale's by default. */
    public static int getFirstDayOfWeek() {
        String day = prefs().getString(KEY_FIRST_DAY_OF_WEEK, null);
        // A stored value is parsed as a Calendar constant, e.g. "2" is Calendar.MONDAY; with
        // nothing stored, the default locale's first day is used.
        return day == null ? Calendar.getInstance().getFirstDayOfWeek() : Integer.parseInt(day);
    }

    /** The todos chosen for the current pomo. */
    public static Set<String> getPomoTodoIds() {
        return getIds(KEY_POMO_TODO_IDS);
    }

    /** The todos selected on the submit screen last time. */
    public static Set<String> getLastSelectedTodoIds() {
        return getIds(KEY_LAST_SELECTED_TODO_IDS);
    }

    public static void setLastSelectedTodoIds(Set<String> ids) {
        // Stores a copy, so later changes to the caller's set cannot alter what was written.
        prefs().edit().putStringSet(KEY_LAST_SELECTED_TODO_IDS, new HashSet<>(ids)).apply();
    }

    public static void addSelectedTodo(String id) {
        Set<String> ids = getLastSelectedTodoIds();
        // getIds returns a copy, so this change reaches storage only through
        // setLastSelectedTodoIds; adding an id already present still rewrites the same set.
        ids.add(id);
        setLastSelectedTodoIds(ids);
    }

    public static void removeSelectedTodo(String id) {
        Set<String> ids = getLastSelectedTodoIds();
        ids.remove(id);
        setLastSelectedTodoIds(ids);
    }

    private static Set<String> getIds(String key) {
        // Copied because the set that getStringSet returns must not be modified, which leaves
        // callers free to change the copy; a missing key gives an empty set.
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
        // Both flags go in one edit, so they clear together.
        prefs().edit().putBoolean(KEY_SYNCING, false).putBoolean(KEY_PENDING_FULL_SYNC, false).apply();
    }

    /** Set after a sync went through, so every local record has been checked against the server. */
    public static void setSynced(boolean synced) {
        prefs().edit().putBoolean(KEY_SYNCED, synced).apply();
    }

    public static boolean isDirtyChecked() {
        // Reads the flag that setSynced writes.
        return prefs().getBoolean(KEY_SYNCED, false);
    }

    /** The last record found changed since the last sync. */
    public static void setDirtyUuid(String uuid) {
        prefs().edit().putString(KEY_DIRTY_UUID, uuid).apply();
    }

    public static String getLastSync() {
        // Empty until the first setLastSync.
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
        // Auto-select is on until it is switched off.
        return prefs().getBoolean(KEY_AUTO_SELECT, true);
    }

    public static void setAutoSelect(boolean autoSelect) {
        prefs().edit().putBoolean(KEY_AUTO_SELECT, autoSelect).apply();
    }

    /** The server the client sends to: the one chosen in the ping screen, else the first known. */
    public static String getSelectedAddress() {
        // Without a stored address, the first entry of R.array.server_addresses is the result,
        // read from resources on each such call.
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
        // Defaults to true, so a fresh install shows the intro.
        return prefs().getBoolean(KEY_SHOW_INTRO, true);
    }

    // The signed-in account, as the server's responses leave it. Pro comes only from the pro expiry
    // time that the server's keep-alive, subscription and order responses store.

    private static void put(String key, String value) {
        // Shared by every account setter, each writing one string key in its own edit.
        prefs().edit().putString(key, value).apply();
    }

    public static boolean isLoggedIn() {
        String token = getToken();
        // A stored empty token counts as signed out, the same as a missing one.
        return token != null && !token.isEmpty();
    }

    /** Forgets the account, its session and its pro status. */
    public static void signOut() {
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : ACCOUNT_KEYS) {
            // Removals collected in one editor apply as a single change. Keys outside
            // ACCOUNT_KEYS, such as the running state and the sync bookkeeping, are kept.
            editor.remove(key);
        }
        editor.apply();
    }

    /** True while the stored pro expiry time lies in the future. */
    public static boolean hasProAccess() {
        // Compares the expiry in milliseconds with the device clock, so the result turns false by
        // itself once that time passes, without any write.
        return TimeFormatUtils.toMillis(prefs().getString(KEY_PRO_EXPIRES_TIME, null)) > System.currentTimeMillis();
    }

    /** Pro can be bought: the account has no pro access now. */
    public static boolean isProUpgradeAvailable() {
        // Always the exact opposite of hasProAccess.
        return !hasProAccess();
    }

    public static void setProExpiresTime(String proExpiresTime) {
        put(KEY_PRO_EXPIRES_TIME, proExpiresTime);
    }

    public static String getToken() {
        // null until setToken stores a token, which isLoggedIn relies on.
        return prefs().getString(KEY_TOKEN, null);
    }

    public static void setToken(String token) {
        put(KEY_TOKEN, token);
    }

    public static String getUserId() {
        return prefs().getString(KEY_USER_ID, null);
    }

    public static void setUserId(String userId) {
        put(KEY_USER_ID, userId);
    }

    public static String getPassword() {
        return prefs().getString(KEY_PASSWORD, null);
    }

    public static String getUsername() {
        return prefs().getString(KEY_USERNAME, null);
    }

    public static void setUsername(String username) {
        put(KEY_USERNAME, username);
    }

    public static void setEmail(String email) {
        put(KEY_EMAIL, email);
    }

    public static void setName(String name) {
        put(KEY_NAME, name);
    }

    public static void setRegisterTime(String registerTime) {
        put(KEY_REGISTER_TIME, registerTime);
    }

    public static String getLoginType() {
        return prefs().getString(KEY_LOGIN_TYPE, null);
    }

    public static void setLoginType(String loginType) {
        put(KEY_LOGIN_TYPE, loginType);
    }

    public static String getLoginProvider() {
        return prefs().getString(KEY_LOGIN_PROVIDER, null);
    }

    public static void setLoginProvider(String loginProvider) {
        put(KEY_LOGIN_PROVIDER, loginProvider);
    }

    public static void setPaymentType(String paymentType) {
        put(KEY_PAYMENT_TYPE, paymentType);
    }

    public static void setPaymentProvider(String paymentProvider) {
        put(KEY_PAYMENT_PROVIDER, paymentProvider);
    }

    /** The intro flag above: seen means not shown again. */
    public static void setIntroSeen(boolean seen) {
        // Inverts into the show-intro flag: setIntroSeen(true) stores false, and shouldShowIntro
        // then returns false.
        setShowIntro(!seen);
    }
}

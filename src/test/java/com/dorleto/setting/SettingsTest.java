/*
 * Checks that the settings read back what the server, the preference file and the activity
 * lifecycle put in. Pro access follows a keep-alive's expiry. The running state and durations come
 * from raw preference keys, and screen values are stored as ints or strings. GlobalContext tracks
 * the main activity. Values are written straight into the default SharedPreferences under the keys
 * the settings read.
 */
package com.dorleto.setting;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorleto.sync.response.dorleto.KeepAliveResponse;
import com.dorleto.ui.activities.MainActivity;
import com.dorleto.utils.GlobalContext;
import com.google.gson.Gson;
import com.timeformat.util.TimeFormatUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(GlobalContext.getInstance());
    }

    private static void keepAlive(String proExpiresTime) {
        // A null expiry sends an empty object, so the response has no pro_expires_time at all.
        String json = proExpiresTime == null ? "{}" : "{\"pro_expires_time\":\"" + proExpiresTime + "\"}";
        // The parsed response is applied with doIfNotError, which is what updates the pro settings
        // checked below.
        new Gson().fromJson(json, KeepAliveResponse.class).doIfNotError();
    }

    @Test
    public void proFollowsTheExpiryTheServerSent() {
        // One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
        long day = 24 * 3600 * 1000L;
        keepAlive(null);
        assertFalse(AppSettings.hasProAccess());
        assertTrue(AppSettings.isProUpgradeAvailable());
        // An expiry one day in the past gives no access; one a day ahead grants it and removes the
        // upgrade offer.
        keepAlive(TimeFormatUtils.formatTime(System.currentTimeMillis() - day));
        assertFalse(AppSettings.hasProAccess());
        keepAlive(TimeFormatUtils.formatTime(System.currentTimeMillis() + day));
        assertTrue(AppSettings.hasProAccess());
        assertFalse(AppSettings.isProUpgradeAvailable());
        // Signing out removes pro access even though the expiry is still ahead.
        AppSettings.signOut();
        assertFalse(AppSettings.hasProAccess());
    }

    @Test
    public void runningStateAndDurations() {
        Calendar start = Calendar.getInstance();
        start.set(2026, Calendar.MARCH, 2, 10, 15, 0);
        // Status 1 is a running pomo. The end is start plus 25 minutes while pref_pomo_duration
        // holds 30, so getDuration gives 25, from the two times, and the idle text shows the
        // stored 30 as "30:00".
        prefs().edit().putInt("pref_running_status", 1).putInt("pref_pomo_duration", 30)
                .putString("pref_running_start_time", TimeFormatUtils.formatTime(start))
                .putString("pref_running_end_time", TimeFormatUtils.formatTime(start.getTimeInMillis() + 25 * 60000L)).apply();
        assertFalse(AppSettings.isStopped());
        assertFalse(AppSettings.isResting());
        assertTrue(PomoSettings.isPomoRunning());
        assertEquals(25, AppSettings.getDuration());
        assertEquals("2026-03-02", AppSettings.getStartTimeText());
        assertEquals("30:00", AppSettings.getIdleTimeText());
        // Status 2 reads as resting and status 0 as stopped.
        prefs().edit().putInt("pref_running_status", 2).apply();
        assertTrue(AppSettings.isResting());
        prefs().edit().putInt("pref_running_status", 0).apply();
        assertTrue(AppSettings.isStopped());
        // Durations from 1 to 60 are accepted: 0 and 61 fail, 60 passes.
        assertFalse(AppSettings.isValidPomoDuration(0));
        assertTrue(AppSettings.isValidPomoDuration(60));
        assertFalse(AppSettings.isValidPomoDuration(61));
    }

    /** Values stored as the settings screens store them (seek bars as ints, lists as strings). */
    @Test
    public void settingsScreenValuesReachTheCode() {
        // The goals are stored as ints like the seek bars store them; the week start and the
        // give-up mode are stored as strings like the list screens store them.
        prefs().edit().putInt("pref_goal_day", 6).putInt("pref_goal_week", 30).putInt("pref_goal_month", 120)
                .putString("pref_first_day_of_week", "2").putString("pref_give_up_mode", "2")
                .putBoolean("pref_dark_theme", true).apply();
        assertEquals(6, GoalPreferences.getDailyGoal());
        assertEquals(30, GoalPreferences.getWeeklyGoal());
        assertEquals(120, GoalPreferences.getMonthlyGoal());
        // The string "2" maps to Calendar.MONDAY, whose value in java.util.Calendar is 2.
        assertEquals(Calendar.MONDAY, AppSettings.getFirstDayOfWeek());
        assertEquals(2, AppSettings.getGiveUpMode());
        assertTrue(AppSettings.isDarkTheme());
        GoalPreferences.setGoalDay(9);
        // setGoalDay writes back under pref_goal_day as an int.
        assertEquals(9, prefs().getInt("pref_goal_day", 0));
    }

    @Test
    public void globalContextTracksTheMainScreenAndTheResumedActivity() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // After setup, the main activity is both the host and the current activity.
        assertSame(main.get(), GlobalContext.getHost());
        assertSame(main.get(), GlobalContext.getCurrentActivity());
        assertTrue(GlobalContext.isAppInForeground(main.get()));
        main.pause().stop();
        // Stopping clears the current activity and the foreground state, but the host stays set
        // until destroy.
        assertNull(GlobalContext.getCurrentActivity());
        assertFalse(GlobalContext.isAppInForeground(main.get()));
        main.destroy();
        assertNull(GlobalContext.getHost());
    }
}

/*
 * Opens each settings screen under Robolectric, performs the click or value change a user would,
 * and checks that the matching settings getter, started intent or dialog reflects it. open builds
 * and fully sets up a screen from an explicit or given intent. find fetches a preference from the
 * support PreferenceFragmentCompat in R.id.fragment_holder, and next reads the class name of the
 * next started activity. The last test follows navigation end to end by feeding the intent the
 * main screen starts back into open.
 */
package com.dorleto.ui.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.dorleto.R;
import com.dorleto.setting.AlarmSettings;
import com.dorleto.setting.AppSettings;
import com.dorleto.setting.GeneralSettings;
import com.dorleto.setting.GoalPreferences;
import com.dorleto.setting.SeekBarPreference;
import com.dorleto.ui.activities.BlockAppsSettingActivity;
import com.dorleto.ui.activities.LoginActivity;
import com.dorleto.ui.activities.MainActivity;
import com.dorleto.ui.activities.settings.custom.SimpleSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private static <T extends FragmentActivity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so fragments and
        // their preferences exist when the test looks them up.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static <T extends FragmentActivity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    private static Preference find(FragmentActivity screen, String key) {
        // The cast assumes the holder contains a support PreferenceFragmentCompat; a screen with
        // any other fragment there throws ClassCastException.
        return ((PreferenceFragmentCompat) screen.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_holder)).findPreference(key);
    }

    private static String next(Activity screen) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call sees the
        // next one; if nothing was started it returns null and this line throws.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void simpleSettingPageShowsItsPreferencesAndStoresThem() {
        SimpleSettingActivity page = open(SimpleSettingActivity.class,
                SimpleSettingActivity.createSmartDeviceIntent(RuntimeEnvironment.getApplication()));
        assertEquals(page.getString(R.string.core_settings_smart_device), page.getTitle());
        // The test expects a single click to switch the wear setting on, so it relies on the
        // setting being off at the start.
        find(page, "pref_android_wear").performClick();
        assertTrue(GeneralSettings.isAndroidWearEnabled());
    }

    @Test
    public void changedPomoDurationIsWhatTheTimerReads() {
        DurationSettingActivity screen = open(DurationSettingActivity.class);
        // This screen keeps its fragment in the framework FragmentManager, not the support one, so
        // find cannot be used and the fragment is fetched directly.
        DurationSettingFragment durations = (DurationSettingFragment) screen.getFragmentManager()
                .findFragmentById(R.id.fragment_holder);
        ((SeekBarPreference) durations.findPreference("pref_pomo_duration")).setProgressValue(40);
        assertEquals(40, AppSettings.getPomoDuration());
    }

    @Test
    public void proPreferencesWithoutProAreLockedOrAskForPro() {
        PomoOtherSettingActivity screen = open(PomoOtherSettingActivity.class);
        // Without pro, the lock-screen entry is disabled and shows the notice. The block-apps
        // switch still takes the click, but the setting must stay off and a dialog must appear
        // instead.
        Preference lockScreen = find(screen, "pref_lock_screen");
        assertFalse(lockScreen.isEnabled());
        assertEquals(screen.getString(R.string.core_messages_pro_notice), lockScreen.getSummary());
        SwitchPreferenceCompat blockApps = (SwitchPreferenceCompat) find(screen, "pref_block_apps");
        blockApps.performClick();
        assertFalse(GeneralSettings.isBlockAppsEnabled());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void goalIsStampedForSyncAndItsUnitsOpenTheNumberPicker() {
        GoalSettingActivity screen = open(GoalSettingActivity.class);
        ((SeekBarPreference) find(screen, "pref_goal_day")).setProgressValue(10);
        assertEquals(10, GoalPreferences.getDailyGoal());
        assertFalse(GoalPreferences.getGoalDayUpdatedAt().isEmpty());
        assertTrue(GoalPreferences.getGoalWeekUpdatedAt().isEmpty());
        TextView units = screen.findViewById(R.id.seekBarPrefUnitsRight);
        assertEquals("10 pomos", units.getText().toString());
        units.performClick();
        // Idling lets a posted fragment transaction run before the fragment list is searched for
        // the picker.
        ShadowLooper.idleMainLooper();
        assertTrue(screen.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof NumberPickerDialogFragment));
    }

    @Test
    public void pickedAlarmSoundIsSaved() {
        AlarmSoundsSettingActivity screen = open(AlarmSoundsSettingActivity.class);
        find(screen, "pref_alarm_sound").performClick();
        // The click starts the ringtone picker for a result. receiveResult returns OK with a
        // picked URI, as that picker would, and the screen is expected to save it.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri sound = Uri.parse("content://media/internal/audio/media/7");
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, sound));
        assertEquals(sound, AlarmSettings.getAlarmUri());
    }

    @Test
    public void tickedAppGoesIntoTheBlockList() {
        ResolveInfo game = new ResolveInfo();
        game.activityInfo = new ActivityInfo();
        game.activityInfo.packageName = "com.example.game";
        game.activityInfo.name = "com.example.game.Main";
        game.nonLocalizedLabel = "Game";
        // The single launcher entry is registered before the screen opens, so the list built at
        // setup holds exactly this app at row 0, with its nonLocalizedLabel as the text.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), game);
        BlockAppsSettingActivity screen = open(BlockAppsSettingActivity.class);
        ViewGroup list = screen.findViewById(R.id.app_list_view);
        CheckedTextView row = (CheckedTextView) list.getChildAt(0);
        assertEquals("Game", row.getText().toString());
        row.performClick();
        assertTrue(row.isChecked());
        // Clicking the row must both check it and store the set of blocked package names, which
        // here holds just the one package.
        assertEquals(Collections.singleton("com.example.game"), GeneralSettings.getBlockAppList());
    }

    @Test
    public void mainSettingsPageAndSettingsListOpenTheSettingsScreens() {
        AppSettings.setIntroSeen(true);
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.settings_tab_layout).performClick();
        ShadowLooper.idleMainLooper();
        ((ListView) main.getController().getSettingsPage().getView()).performItemClick(null, 3, 3);
        Intent account = shadowOf(main).getNextStartedActivity();
        assertEquals(SimpleSettingActivity.class.getName(), account.getComponent().getClassName());
        assertEquals(0, account.getIntExtra("page_intent", -1));
        // The started intent is fed back into open, so the account page under test is exactly the
        // one the main screen requested.
        SimpleSettingActivity accountPage = open(SimpleSettingActivity.class, account);
        find(accountPage, "account_sign_in").performClick();
        assertEquals(LoginActivity.class.getName(), next(accountPage));

        SettingsActivity settings = open(SettingsActivity.class);
        find(settings, "settings_durations").performClick();
        assertEquals(DurationSettingActivity.class.getName(), next(settings));
        find(settings, "settings_sync").performClick();
        Intent sync = shadowOf(settings).getNextStartedActivity();
        assertEquals(SimpleSettingActivity.class.getName(), sync.getComponent().getClassName());
        // The sync entry in the settings list opens the same SimpleSettingActivity as the account
        // row, but with page_intent 5 instead of 0.
        assertEquals(5, sync.getIntExtra("page_intent", -1));
    }
}

/*
 * Checks how the main screen routes the user. The launcher resolves to MainActivity, a first run
 * detours through IntroActivity, and tabs, the centre button and long presses either switch
 * ViewPager pages or start the matching activity. Assertions read the next started intent from the
 * activity's shadow. State is shared through AppSettings, DataStore and GlobalContext's intro
 * mode, and only the intro mode is reset after every test.
 */
package com.dorleto.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.dorleto.R;
import com.dorleto.data.DataStore;
import com.dorleto.history.HistoryAdapter;
import com.dorleto.pomo.Pomo;
import com.dorleto.setting.AppSettings;
import com.dorleto.ui.activities.settings.SettingsActivity;
import com.dorleto.utils.GlobalContext;
import com.timeformat.util.TimeFormatUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Takes and removes the next started intent and returns its target class name. This fails with
     * a NullPointerException when nothing was started.
     */
    private static String next(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launcherOpensMainScreenWithItsPager() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Only launcher activities of this package are queried, and the first match must be
        // MainActivity.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        assertEquals(MainActivity.class.getName(), found.get(0).activityInfo.name);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        assertNotNull(activity.findViewById(R.id.main_view_pager));
        assertNotNull(activity.findViewById(R.id.process_action_bar));
        assertNotNull(activity.findViewById(R.id.main_bottom_bar));
    }

    @After
    public void endIntroMode() {
        // Intro mode is static state kept by GlobalContext, and several tests here open
        // IntroActivity. Clearing it keeps it from carrying into the next test.
        GlobalContext.setIntroMode(false);
    }

    @Test
    public void firstRunShowsTheIntroOnce() {
        // The intro is not yet marked seen, so a new main screen starts IntroActivity.
        Intent intro = shadowOf(open()).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        // Setting up IntroActivity records the intro as seen, so a second main screen starts
        // nothing.
        Robolectric.buildActivity(IntroActivity.class, intro).setup();
        assertNull(shadowOf(open()).getNextStartedActivity());
    }

    @Test
    public void introButtonsOpenTheLoginAndTheTutorialPage() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        intro.findViewById(R.id.register_btn).performClick();
        Intent login = shadowOf(intro).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The register button opens the login screen with choose_login_default true.
        assertTrue(login.getBooleanExtra("choose_login_default", false));

        // A fresh intro instance, because the first one already has its started intent consumed.
        intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        intro.findViewById(R.id.tutorial_btn).performClick();
        Intent tutorial = shadowOf(intro).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), tutorial.getComponent().getClassName());
        // The tutorial page is passed through the "url" extra, and the intro closes itself
        // afterwards.
        assertEquals("https://service.example/tutorial", tutorial.getStringExtra("url"));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void tabsSwitchPagesShowingHistoryByDayAndSettings() {
        AppSettings.setIntroSeen(true);
        // All time stamps are set to now, so the pomo belongs to today's history.
        String now = TimeFormatUtils.formatTime(System.currentTimeMillis());
        DataStore.getInstance().savePomo(new Pomo("write", null, null, now, now, now, now));
        MainActivity main = open();
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_view_pager);
        main.findViewById(R.id.stat_tab).performClick();
        // Page indices are taken from these clicks: stat is 2, history is 1 and settings is 3.
        assertEquals(2, pager.getCurrentItem());
        main.findViewById(R.id.history_tab).performClick();
        assertEquals(1, pager.getCurrentItem());
        // Runs the posted work so the pager's fragments have their views before they are read.
        ShadowLooper.idleMainLooper();
        // Pager fragments are tagged "android:switcher:" plus the pager id, then ":" and the
        // position. Position 1 here is the history page.
        ListView history = (ListView) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.main_view_pager + ":1").getView();
        // The saved pomo's description must appear at adapter position 1.
        assertEquals("write", ((HistoryAdapter) history.getAdapter()).getPomo(1).getDescription());
        main.findViewById(R.id.settings_tab_layout).performClick();
        assertEquals(3, pager.getCurrentItem());
        ShadowLooper.idleMainLooper();
        ListView settings = (ListView) main.getController().getSettingsPage().getView();
        // A click on the first settings row must open SettingsActivity.
        settings.performItemClick(null, 0, 0);
        assertEquals(SettingsActivity.class.getName(), next(main));
    }

    @Test
    public void centreButtonStartsAPomoThenOpensRunningThenSubmit() {
        AppSettings.setIntroSeen(true);
        MainActivity main = open();
        // From idle, the first press starts a pomo and opens RunningActivity. A second press while
        // the pomo runs only reopens it.
        main.findViewById(R.id.bottom_center_btn_bg).performClick();
        assertEquals(AppSettings.STATUS_POMO, AppSettings.getRunningStatus());
        assertEquals(RunningActivity.class.getName(), next(main));
        main.findViewById(R.id.bottom_center_btn_bg).performClick();
        assertEquals(RunningActivity.class.getName(), next(main));

        // With the status set to finished, a new main screen's centre button opens
        // SubmitPomoActivity. The status is set back to idle at the end, because AppSettings
        // outlives the test.
        AppSettings.setRunningStatus(AppSettings.STATUS_FINISHED);
        main = open();
        main.findViewById(R.id.bottom_center_btn_bg).performClick();
        assertEquals(SubmitPomoActivity.class.getName(), next(main));
        AppSettings.setRunningStatus(AppSettings.STATUS_IDLE);
    }

    @Test
    public void longPressesOpenNewTodoAddPomoAndGoals() {
        AppSettings.setIntroSeen(true);
        MainActivity main = open();
        main.findViewById(R.id.todo_tab).performLongClick();
        assertEquals(com.dorleto.ui.activities.dialog.NewTodoActivity.class.getName(), next(main));
        main.findViewById(R.id.stat_tab).performLongClick();
        assertEquals(GoalActivity.class.getName(), next(main));
        main.findViewById(R.id.history_tab).performLongClick();
        // A long press on the history tab shows a dialog. Confirming it opens SubmitPomoActivity
        // with is_add_pomo_manually set to true.
        ShadowLooper.idleMainLooper();
        ((com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        android.content.Intent manual = shadowOf(main).getNextStartedActivity();
        assertEquals(SubmitPomoActivity.class.getName(), manual.getComponent().getClassName());
        org.junit.Assert.assertTrue(manual.getBooleanExtra("is_add_pomo_manually", false));
    }
}

/*
 * Robolectric tests of the timer: the running screen, PomoService, AutoService, end notifications
 * and their actions, the break after a submit, a count-up break, and the release of the wake lock
 * and call listener. Before each test the alarm sound is given media info so ShadowMediaPlayer can
 * play it. timePasses reads the intent of the scheduled end alarm and rewrites the stored run as
 * ended a millisecond ago. The test then starts AutoService with that intent itself, and reads
 * started services from the application shadow's queue.
 */
package com.dorleto.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.AlarmClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorleto.R;
import com.dorleto.data.DataStore;
import com.dorleto.data.TodoRepository;
import com.dorleto.pomo.Pomo;
import com.dorleto.service.AutoService;
import com.dorleto.service.PomoService;
import com.dorleto.setting.AlarmSettings;
import com.dorleto.todo.Todo;
import com.dorleto.setting.AppSettings;
import com.dorleto.utils.NotificationUtils;
import com.dorleto.utils.PomoActions;
import com.dorleto.views.CircleView;
import com.dorleto.views.TodoEditText;
import com.timeformat.util.TimeFormatUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;


@RunWith(RobolectricTestRunner.class)
public class TimerTest {

    /**
     * The Robolectric application, used for intents, system services, preferences and expected
     * strings.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void alarmSoundPlays() {
        // ShadowMediaPlayer needs media info for each data source it plays. Here it is 1000 ms
        // long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, AlarmSettings.getAlarmUri()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * Builds RunningActivity from the given intent, which may carry an action such as START_POMO
     * or ACTION_SET_TIMER, and runs it through setup.
     */
    private RunningActivity open(Intent intent) {
        return Robolectric.buildActivity(RunningActivity.class, intent).setup().get();
    }

    /**
     * Sends a down and an up event at the view's centre with the same timestamp. The circle's own
     * touch handling then runs, not just a click listener.
     */
    private void tap(CircleView view) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The stored run ends now, as if its time had passed; returns AutoService's start intent. */
    private Intent timePasses() {
        // The next scheduled alarm's PendingIntent carries the intent that ends the run. It is
        // read before the stored times are rewritten.
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent end = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        long now = System.currentTimeMillis();
        // Keeps the current status but stores a start one minute ago and an end 1 ms ago, so the
        // run is over when AutoService checks it.
        AppSettings.setRunning(AppSettings.getRunningStatus(), TimeFormatUtils.formatTime(now - 60000), TimeFormatUtils.formatTime(now - 1));
        return end;
    }

    private Notification notification(int id) {
        // Returns the notification posted under that id, as the shadow NotificationManager records
        // it.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    @Test
    public void circleStartsPomoServiceUntilAutoServiceEndsIt() {
        // Tapping the circle starts a pomo and PomoService with a "pomo_service_helper" extra. The
        // service's foreground notification then reads as running. Once time passes, the alarm's
        // intent targets AutoService. Running it posts the END_ID notification titled finished and
        // sets the status to finished.
        RunningActivity activity = open(new Intent(app, RunningActivity.class));
        tap(activity.findViewById(R.id.circle_view));
        assertEquals(AppSettings.STATUS_POMO, AppSettings.getRunningStatus());

        Intent serviceIntent = shadowOf(app).getNextStartedService();
        assertEquals(PomoService.class.getName(), serviceIntent.getComponent().getClassName());
        assertNotNull(serviceIntent.getParcelableExtra("pomo_service_helper"));
        PomoService service = Robolectric.buildService(PomoService.class, serviceIntent).create()
                .startCommand(0, 1).get();
        assertEquals(app.getString(R.string.timer_pomo_running),
                shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));

        Intent end = timePasses();
        assertEquals(AutoService.class.getName(), end.getComponent().getClassName());
        Robolectric.buildService(AutoService.class, end).create().startCommand(0, 1);
        assertEquals(app.getString(R.string.timer_pomo_finished),
                notification(NotificationUtils.END_ID).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(AppSettings.STATUS_FINISHED, AppSettings.getRunningStatus());
    }

    @Test
    public void muteRestartsTheServiceWithoutTicking() {
        // A START_POMO intent starts the service with ticking on. The mute item starts it again
        // with a helper whose tick flag is false. Parcels.unwrap turns the extra back into the
        // helper.
        RunningActivity activity = open(new Intent("com.dorleto.action.START_POMO"));
        Intent started = shadowOf(app).getNextStartedService();
        assertTrue(((com.dorleto.service.helper.PomoServiceHelper) Parcels.unwrap(
                started.getParcelableExtra("pomo_service_helper"))).isShouldPlayTick());

        shadowOf(activity).clickMenuItem(R.id.mute);
        Intent restarted = shadowOf(app).getNextStartedService();
        assertFalse(((com.dorleto.service.helper.PomoServiceHelper) Parcels.unwrap(
                restarted.getParcelableExtra("pomo_service_helper"))).isShouldPlayTick());
    }

    @Test
    public void givingUpFromTheMenuStoresAnInterruptedPomo() {
        // Giving up with the reason "phone call" makes the timer idle and stores an interrupted
        // pomo with that description. Nothing is added to today's finished pomos.
        RunningActivity activity = open(new Intent("com.dorleto.action.START_POMO"));
        assertEquals(AppSettings.STATUS_POMO, AppSettings.getRunningStatus());

        shadowOf(activity).clickMenuItem(R.id.give_up_pomo);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getInputEditText()).setText("phone call");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        assertEquals(AppSettings.STATUS_IDLE, AppSettings.getRunningStatus());
        assertEquals("phone call", DataStore.getInstance().getInterruptedPomos().get(0).getDescription());
        assertTrue(DataStore.getInstance().getPomos(new com.dorleto.utils.CalendarDate(
                java.util.Calendar.getInstance())).isEmpty());
    }

    @Test
    public void runningScreenShowsTodaysPomosAndCompletesThePinnedTodo() {
        DataStore.getInstance().savePomo(new Pomo("write"));
        DataStore.getInstance().savePomo(new Pomo("write"));
        Todo pinned = new Todo("read the paper", false, true);
        TodoRepository.getInstance().addTodo(pinned);
        RunningActivity activity = open(new Intent(app, RunningActivity.class));

        ListView today = activity.findViewById(R.id.activity_running_list_view);
        assertEquals("write \u00D7 2", ((Pomo) today.getAdapter().getItem(0)).getDescription());
        assertEquals("2", ((TextView) activity.findViewById(R.id.today_pomo_num_tv)).getText().toString());
        TextView pinnedText = activity.findViewById(R.id.pin_todo_desc_tv);
        assertEquals("read the paper", pinnedText.getText().toString());

        activity.findViewById(R.id.pin_todo_btn_iv).performClick();
        // ButterKnife's click guard re-arms on a posted runnable: let it run before the next test.
        ShadowLooper.idleMainLooper();
        assertTrue(TodoRepository.getInstance().getTodo(pinned.getUuid()).isCompleted());
        assertEquals(app.getString(R.string.core_pomo_pinned_todo_will_show_here), pinnedText.getText().toString());
    }

    @Test
    public void setTimerStartsAPomoOfItsLengthInSeconds() {
        // EXTRA_LENGTH is in seconds, so 600 seconds give a pomo lasting 10 minutes.
        open(new Intent(AlarmClock.ACTION_SET_TIMER).putExtra(AlarmClock.EXTRA_LENGTH, 600));
        assertEquals(AppSettings.STATUS_POMO, AppSettings.getRunningStatus());
        assertEquals(10, AppSettings.getDuration());
    }

    @Test
    public void invalidTimerLengthShowsItsToastAndStartsNothing() {
        // 2 * 3600 = 7200 seconds, or 120 minutes, is refused with a toast, and the timer stays
        // idle.
        open(new Intent(AlarmClock.ACTION_SET_TIMER).putExtra(AlarmClock.EXTRA_LENGTH, 2 * 3600));
        assertEquals("Pomo duration is invalid", ShadowToast.getTextOfLatestToast());
        assertEquals(AppSettings.STATUS_IDLE, AppSettings.getRunningStatus());
    }

    @Test
    public void submittedPomoIsFollowedByTheBreakWhoseEndStartsTheNextPomo() throws Exception {
        // Marking the intro as seen keeps MainActivity from opening it. The break preference is
        // set to 7 minutes.
        AppSettings.setIntroSeen(true);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("pref_break_duration", 7).apply();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.bottom_center_btn_bg).performClick();
        // AutoService ends the pomo the centre button started. Main stays open: the end is
        // expected to close only the lock screen.
        Robolectric.buildService(AutoService.class, timePasses()).create().startCommand(0, 1);
        // The pomo's end closes only the lock screen, not the screen in front.
        assertFalse(main.get().isFinishing());
        SubmitPomoActivity submit = Robolectric.buildActivity(SubmitPomoActivity.class).setup().get();
        ((TodoEditText) submit.findViewById(R.id.todo_editText)).append("write");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Immediate IO is set only around the submit click and reset in the finally block, so the
        // rest of this test runs with the default schedulers.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        try {
            submit.findViewById(R.id.iv_submit).performClick();
        } finally {
            RxJavaHooks.reset();
        }
        ShadowLooper.idleMainLooper();
        // The bars read the break the submit left.
        assertEquals(AppSettings.STATUS_BREAK, AppSettings.getRunningStatus());
        // The top bar counts down the break set up above, showing 7 minutes as "07:00".
        assertEquals("07:00", ((TextView) main.get().findViewById(R.id.tv_countdown)).getText().toString());

        // Ending the break makes the timer idle and posts the break-finished notification whose
        // actions are used below.
        Robolectric.buildService(AutoService.class, timePasses()).create().startCommand(0, 1);
        assertEquals(AppSettings.STATUS_IDLE, AppSettings.getRunningStatus());
        Notification ended = notification(NotificationUtils.END_ID);
        assertEquals(app.getString(R.string.timer_break_finished), ended.extras.getString(Notification.EXTRA_TITLE));

        // The notification's "start pomo" button reaches PomoReceiver, which starts the next pomo;
        // the top bar counts it down and the centre button opens it without starting it again.
        ended.actions[0].actionIntent.send();
        ShadowLooper.idleMainLooper();
        assertEquals(AppSettings.STATUS_POMO, AppSettings.getRunningStatus());
        assertEquals("25:00", ((TextView) main.get().findViewById(R.id.tv_countdown)).getText().toString());
        String started = AppSettings.getStartTime();
        // Five seconds later the centre button only opens RunningActivity; the unchanged start
        // time shows the pomo was not started again.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        main.get().findViewById(R.id.bottom_center_btn_bg).performClick();
        assertEquals(started, AppSettings.getStartTime());
        assertEquals(RunningActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        // The second action stops the running pomo and returns the timer to idle.
        ended.actions[1].actionIntent.send();
        ShadowLooper.idleMainLooper();
        assertEquals(AppSettings.STATUS_IDLE, AppSettings.getRunningStatus());

        // A break given up from the top bar goes idle and stores nothing.
        PomoActions.notifyChanged(AppSettings.STATUS_BREAK, app);
        ShadowLooper.idleMainLooper();
        ((android.support.v7.widget.Toolbar) main.get().findViewById(R.id.my_toolbar)).getMenu()
                .performIdentifierAction(R.id.give_up_pomo, 0);
        assertEquals(AppSettings.STATUS_IDLE, AppSettings.getRunningStatus());
        assertTrue(DataStore.getInstance().getInterruptedPomos().isEmpty());
        assertEquals(1, DataStore.getInstance().getRecentPomos(5).size());
    }

    @Test
    public void countUpBreakGoesOnPastItsEnd() throws Exception {
        // With the infinite-break preference on, the end of a break switches the notification to
        // its count-up title and keeps the status at break.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_infinite_break", true).apply();
        PomoActions.startPomo(AppSettings.STATUS_BREAK, app);
        Robolectric.buildService(AutoService.class, timePasses()).create().startCommand(0, 1);
        assertEquals(app.getString(R.string.timer_break_count_up),
                notification(NotificationUtils.END_ID).extras.getString(Notification.EXTRA_TITLE));

        while (shadowOf(app).getNextStartedService() != null) ;
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(AppSettings.STATUS_BREAK, AppSettings.getRunningStatus());
        Intent restarted = shadowOf(app).getNextStartedService();
        assertEquals(PomoService.class.getName(), restarted.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());

        // The restarted service counts the break up and keeps its end notification's actions.
        org.robolectric.android.controller.ServiceController<PomoService> service =
                Robolectric.buildService(PomoService.class, restarted).create().startCommand(0, 1);
        assertTrue(notification(NotificationUtils.ONGOING_ID).extras.getBoolean(Notification.EXTRA_SHOW_CHRONOMETER));
        Notification ended = notification(NotificationUtils.END_ID);
        assertNotNull(ended);
        ended.actions[1].actionIntent.send();
        ShadowLooper.idleMainLooper();
        assertEquals(AppSettings.STATUS_IDLE, AppSettings.getRunningStatus());
        assertEquals(PomoService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void aCountUpBreaksEndShowsOnePopup() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_infinite_break", true).apply();
        PomoActions.startPomo(AppSettings.STATUS_BREAK, app);
        // Counts toasts before the break ends, so exactly one new toast must follow the count-up
        // break's end.
        int shown = ShadowToast.shownToastCount();
        Robolectric.buildService(AutoService.class, timePasses()).create().startCommand(0, 1);
        assertEquals(shown + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void aSecondStartOfPomoServiceLetsGoOfWhatTheFirstHeld() {
        // With the wake-lock preference "1" the service holds a wake lock. A second startCommand,
        // with startId 2, must release the lock taken by the first.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_wake_lock", "1").apply();
        PomoActions.startPomo(AppSettings.STATUS_POMO, app);
        org.robolectric.android.controller.ServiceController<PomoService> service = Robolectric.buildService(
                PomoService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        android.os.PowerManager.WakeLock first = org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock();
        service.startCommand(0, 2);
        assertFalse(first.isHeld());
        service.destroy();
        // After destroy, no receiver is left for ACTION_SCREEN_OFF.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).isEmpty());

        // No call listener is left to start the ticking again when a call ends.
        int[] players = {0};
        // Counts every MediaPlayer created from now on. With the service destroyed, a ringing call
        // followed by an idle call must create none, since no listener is left to start the tick
        // again.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players[0]++);
        android.telephony.TelephonyManager telephony =
                (android.telephony.TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(android.telephony.TelephonyManager.CALL_STATE_RINGING);
        shadowOf(telephony).setCallState(android.telephony.TelephonyManager.CALL_STATE_IDLE);
        assertEquals(0, players[0]);
    }
}

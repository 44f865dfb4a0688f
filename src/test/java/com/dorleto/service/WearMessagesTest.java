/*
 * Runs a phone-to-watch exchange inside one process. AsyncTask work goes to a paused executor, so
 * each send runs only when the test calls it, and the listener service started by each message is
 * built and run by hand. The first test sets a break, opens the main screen, which shows a dialog
 * and sends a sync request. The phone replies with the timer, after which the watch's settings
 * hold the break's type, end and ten-minute duration. Starting a pomo with the wear preference on
 * sends the timer again.
 */
package com.dorleto.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.dorleto.setting.AppSettings;
import com.dorleto.ui.MainActivity;
import com.dorleto.ui.SingleRunningActivity;
import com.dorleto.utils.PomoActions;
import com.dorleto.utils.WearPomoSettingUtility;
import com.dorleto.utils.WearSettingUtility;
import com.timeformat.util.TimeFormatUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.function.BooleanSupplier;

/**
 * The messages between the phone and the watch, through Play services' Wearable layer (its
 * stand-in): both sides are this app, so a message sent starts the app's own listener service.
 */
@RunWith(RobolectricTestRunner.class)
public class WearMessagesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds queued AsyncTask work until runAll, so the test decides when each side sends.
     */
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void setUp() {
        // Routes all AsyncTask execution in this test to the paused executor.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** Keeps the main thread running (a client connects through it) until done, at most 5 s. */
    private void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The final idle runs work posted after the last check, whether or not the condition was
        // met.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the sending task of a side once its client is connected. */
    private void send() throws InterruptedException {
        // If nothing is queued within the wait, runAll runs nothing and the test goes on.
        idleUntil(background::hasQueuedTasks);
        background.runAll();
    }

    /** Runs the listener service that the last message sent started, on its own thread. */
    private void receive() throws InterruptedException {
        Robolectric.buildService(WearListenerService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        // The listener's queued work runs on its own thread, so the main looper stays free to idle
        // while it runs.
        Thread listener = new Thread(background::runAll);
        listener.start();
        idleUntil(() -> !listener.isAlive());
    }

    private void openCountdown() {
        // Builds the countdown screen from the activity that the last message started.
        Robolectric.buildActivity(SingleRunningActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    @Test
    public void watchTakesThePhonesRunOnFirstStartAndOnEachNewPomo() throws Exception {
        long start = System.currentTimeMillis();
        // The break starts now and ends ten minutes later; the watch should receive exactly these
        // values.
        AppSettings.setRunning(AppSettings.STATUS_BREAK, TimeFormatUtils.formatTime(start), TimeFormatUtils.formatTime(start + 10 * 60000));
        Robolectric.buildActivity(MainActivity.class).setup();
        // The main screen shows a dialog before the watch's first sync; its closing is checked
        // after the exchange.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        send();
        receive(); // the phone answers "/wear-need-sync"
        receive(); // the watch takes "/start/timer"
        openCountdown();

        assertTrue(WearSettingUtility.hasFirstInit());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Type 2 is the break status. Its end is start plus 600,000 ms, and its duration is 10.
        assertEquals(2, WearPomoSettingUtility.getRunningType());
        assertEquals(start + 10 * 60000, WearPomoSettingUtility.getFinishTimeInMills());
        assertEquals(10, WearPomoSettingUtility.getDurationByType(2));

        // With the wear preference on, starting a pomo and running the PomoService it started
        // sends the timer once more.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_android_wear", true).apply();
        PomoActions.startPomo(AppSettings.STATUS_POMO, 25, app);
        Robolectric.buildService(PomoService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        send();
        receive();
        openCountdown();
        assertEquals(1, WearPomoSettingUtility.getRunningType());
        // The watch's finish time must equal the phone's stored end, converted to milliseconds.
        assertEquals(TimeFormatUtils.toMillis(AppSettings.getEndTime()), WearPomoSettingUtility.getFinishTimeInMills());
    }
}

/*
 * Checks the watch timer app's screens and services. WearPomoSettingUtility stores the running
 * type and finish time, and MainActivity reads them to decide which screen to open: it redirects
 * to the countdown, to the finish screen or nowhere. The tests set that state, or create it by
 * starting a break, and then follow the activities, alarms and notifications produced through the
 * Robolectric shadows. Each check reads the stored running type again after a screen or service
 * has acted on it.
 */
package com.dorleto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorleto.R;
import com.dorleto.data.TodoRepository;
import com.dorleto.service.NewTodoService;
import com.dorleto.service.WearAutoService;
import com.dorleto.utils.WearPomoSettingUtility;
import com.dorleto.views.WearCircleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WearAppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds MainActivity and returns the class of the activity it started. If it started none,
     * getComponent is called on null and the test fails with a NullPointerException.
     */
    private String screenOpenedByMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void storedRunningTypeOpensItsScreen() {
        // Type 1 with a finish time one minute ahead is a timer still running, so main reopens its
        // countdown.
        WearPomoSettingUtility.setRunningType(1);
        WearPomoSettingUtility.setFinishTimeInMills(System.currentTimeMillis() + 60000);
        assertEquals(SingleRunningActivity.class.getName(), screenOpenedByMain());

        // A finish time already in the past sends main to the finish screen, and the stored type
        // changes to 3.
        WearPomoSettingUtility.setFinishTimeInMills(System.currentTimeMillis() - 1);
        assertEquals(FinishActivity.class.getName(), screenOpenedByMain());
        assertEquals(3, WearPomoSettingUtility.getRunningType());
    }

    @Test
    public void breakStartedFromMainPageRunsUntilItsAlarm() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup pager = main.findViewById(R.id.pager);
        // The second page of the main pager is the break page.
        TextView breakPage = (TextView) pager.getChildAt(1);
        assertTrue(breakPage.getText().toString().startsWith("Start break"));
        breakPage.performClick();
        Intent start = shadowOf(main).getNextStartedActivity();
        // Building the countdown with the started intent stores running type 2 and sets an alarm.
        Robolectric.buildActivity(SingleRunningActivity.class, start).setup();

        assertEquals(2, WearPomoSettingUtility.getRunningType());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm is set for the finish time the break page put into the intent.
        assertEquals(start.getLongExtra(SingleRunningActivity.FINISH_TIME_IN_MILLIS, 0),
                shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
        // Back on the main screen, the running break reopens its countdown.
        assertEquals(SingleRunningActivity.class.getName(), screenOpenedByMain());

        // Creating WearAutoService ends the break: the type becomes 4 and the main screen is
        // started.
        Robolectric.buildService(WearAutoService.class).create();
        assertEquals(4, WearPomoSettingUtility.getRunningType());
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stopActionClosesTheCountdown() throws Exception {
        long now = System.currentTimeMillis();
        // A 25-minute countdown starting now.
        Intent start = new Intent(app, SingleRunningActivity.class)
                .putExtra(SingleRunningActivity.START_TIME_IN_MILLIS, now)
                .putExtra(SingleRunningActivity.FINISH_TIME_IN_MILLIS, now + 25 * 60000);
        SingleRunningActivity running = Robolectric.buildActivity(SingleRunningActivity.class, start).setup().get();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The notification's first action is the stop action. Its pending intent is sent and the
        // main looper is idled to deliver it.
        notification.actions[0].actionIntent.send();
        ShadowLooper.idleMainLooper();

        assertTrue(running.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(4, WearPomoSettingUtility.getRunningType());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Stopping also cancels the finish alarm and removes every notification.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void sharedTextBecomesATodo() {
        // The shared text contains a CRLF line break.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Buy\r\nmilk");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, share).setup().get();
        // A share intent makes main hand the text to NewTodoService and finish at once.
        assertTrue(main.isFinishing());

        Robolectric.buildIntentService(NewTodoService.class, shadowOf(main).getNextStartedService()).handleIntent();
        // The line break is removed and not replaced by a space, so "Buy\r\nmilk" becomes
        // "Buymilk".
        assertEquals("Buymilk", TodoRepository.getInstance().getAllTodos().get(0).getTitle());
    }

    @Test
    public void firstStartLoadingDialogGoesWhenARunningTimerClosesTheMainScreen() {
        // A running timer makes main finish during setup.
        WearPomoSettingUtility.setRunningType(1);
        WearPomoSettingUtility.setFinishTimeInMills(System.currentTimeMillis() + 60000);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(main.get().isFinishing());
        main.pause().stop().destroy();
        // Taking the finishing screen through pause, stop and destroy must leave its loading
        // dialog closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void countdownStopsWhileTheScreenIsLeftAndGoesOnWhenBack() throws Exception {
        long now = System.currentTimeMillis();
        // A 25-minute countdown started through the activity's own intent factory.
        ActivityController<SingleRunningActivity> running = Robolectric.buildActivity(SingleRunningActivity.class,
                SingleRunningActivity.createIntent(app, now, now + 25 * 60000, true, 25)).setup();
        // The WearCircleView is the first child of the content view. Its private "text" field is
        // read through reflection to see what the countdown shows.
        View circle = ((ViewGroup) running.get().findViewById(android.R.id.content)).getChildAt(0);
        Field text = WearCircleView.class.getDeclaredField("text");
        text.setAccessible(true);
        running.pause();
        Object shown = text.get(circle);
        // While paused, five seconds of main-looper time change nothing shown.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(shown, text.get(circle));
        running.resume();
        // After resume, the same five seconds change the text, so the countdown updates only while
        // the screen is in front.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNotEquals(shown, text.get(circle));
    }
}

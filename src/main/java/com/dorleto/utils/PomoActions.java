/*
 * Runs the phone timer from start to end around state kept in AppSettings. startPomo stores the
 * status with formatted start and end times, sets an exact wake-up alarm for the end and starts
 * the timer service; refreshState later moves an expired run on. end stores a given-up pomo as
 * interrupted and then calls stop, the single exit that cancels the alarm, sets idle, stops the
 * service and lock screen, and updates widgets.
 */
package com.dorleto.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dorleto.R;
import com.dorleto.data.DataStore;
import com.dorleto.pomo.Pomo;
import com.dorleto.service.AutoService;
import com.dorleto.service.LockScreenHelper;
import com.dorleto.service.PomoServiceHelper;
import com.dorleto.setting.AppSettings;
import com.dorleto.setting.ReminderSettings;
import com.dorleto.ui.activities.MainActivity;
import com.dorleto.views.actionbar.ProcessActionBar;
import com.dorleto.widget.WidgetUpdater;
import com.timeformat.util.TimeFormatUtils;

import java.util.concurrent.TimeUnit;

/**
 * The timer's states: idle (0), pomo running (1), break running (2), pomo finished and not yet
 * submitted (3), kept in AppSettings with the run's start and end. The end of a run is an alarm
 * that starts AutoService; PomoService runs beside a run.
 */
public class PomoActions {

    /** What the notification's buttons reach: start the next pomo, or stop. */
    public interface PomoController {
        void startNewPomo();

        void stopPomo();
    }

    /**
     * Takes the app-wide context because no screen is involved; starting goes through
     * notifyChanged so that an open main screen's bar updates too.
     */
    private static final PomoController DEFAULT_CONTROLLER = new PomoController() {
        @Override
        public void startNewPomo() {
            notifyChanged(AppSettings.STATUS_POMO, GlobalContext.getInstance());
        }

        @Override
        public void stopPomo() {
            stop(GlobalContext.getInstance());
        }
    };

    /** The controller used while no running screen has registered its own. */
    public static PomoController getDefaultController() {
        return DEFAULT_CONTROLLER;
    }

    /** Starts a pomo (status 1) of the set pomo length, or a break (status 2) of the set break length. */
    public static void startPomo(int status, Context context) {
        // Every status except STATUS_BREAK, idle and finished included, gets the pomo length.
        startPomo(status, status == AppSettings.STATUS_BREAK
                ? AppSettings.getBreakDuration() : AppSettings.getPomoDuration(), context);
    }

    /**
     * Starts the run of that status, as startPomo does, from any thread; the main screen's bars
     * read it again on their own thread, so they show it even if they read the state before.
     */
    public static void notifyChanged(int status, Context context) {
        startPomo(status, context);
        MainActivity host = GlobalContext.getHost();
        if (host != null) {
            host.runOnUiThread(() ->
                    ((ProcessActionBar) host.findViewById(R.id.process_action_bar)).updateStatus());
        }
    }

    /**
     * E.g. 25 minutes gives end = now + 1,500,000 ms. The times are kept as formatted strings and
     * parsed back with TimeFormatUtils.toMillis. Calling it during a run replaces the earlier
     * alarm: the end PendingIntent keeps the same request code and target, and FLAG_UPDATE_CURRENT
     * only updates its extra.
     */
    public static void startPomo(int status, int minutes, Context context) {
        long now = System.currentTimeMillis();
        long end = now + TimeUnit.MINUTES.toMillis(minutes);
        AppSettings.setRunning(status, TimeFormatUtils.formatTime(now), TimeFormatUtils.formatTime(end));
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent endIntent = getEndIntent(context, status == AppSettings.STATUS_POMO);
        // Allow-while-idle lets the end alarm fire even in Doze and exists from API 23; older
        // versions use setExact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, end, endIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, end, endIntent);
        }
        PomoServiceHelper.start(context);
    }

    /** Gives up the run: a pomo (running or finished) is stored as interrupted; then idle. */
    public static void end(Context context) {
        end(context, "");
    }

    /**
     * The duration is in whole minutes, truncated: a pomo started at 10:00:00 and given up at
     * 10:12:40 gives 760,000 / 60000 = 12. A running pomo ends now; a finished one keeps its
     * stored end, so the wait before submitting isn't counted. Breaks and idle store nothing and
     * only stop.
     */
    public static void end(Context context, String reason) {
        int status = AppSettings.getRunningStatus();
        if (status == AppSettings.STATUS_POMO || status == AppSettings.STATUS_FINISHED) {
            String now = TimeFormatUtils.nowTime();
            String endTime = status == AppSettings.STATUS_POMO ? now : AppSettings.getEndTime();
            // A null reason is stored as an empty one.
            Pomo pomo = new Pomo(reason == null ? "" : reason, null, null,
                    AppSettings.getStartTime(), endTime, now, now).setInterrupted(true);
            pomo.setDuration((TimeFormatUtils.toMillis(endTime) - TimeFormatUtils.toMillis(AppSettings.getStartTime())) / 60000);
            DataStore.getInstance().savePomo(pomo);
        }
        stop(context);
    }

    /** The finished pomo is dropped; discarded false keeps it as an interrupted pomo. */
    public static void discard(Context context, boolean discarded) {
        if (discarded) {
            stop(context);
        } else {
            end(context);
        }
    }

    /** Ends the run without storing anything. */
    public static void stop(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // PendingIntent matching ignores extras, so the true variant also cancels a break's alarm.
        alarmManager.cancel(getEndIntent(context, true));
        AppSettings.setRunningStatus(AppSettings.STATUS_IDLE);
        PomoServiceHelper.stop(context);
        LockScreenHelper.disable(context);
        // A finished pomo's service is gone already: the widgets are told here.
        WidgetUpdater.update(context);
    }

    /** An action for the timer service by its code: 1 starts it again for the stored run, 0 stops it. */
    public static void sendAction(int action, Context context) {
        // Other codes are ignored.
        if (action == 1) {
            PomoServiceHelper.start(context);
        } else if (action == 0) {
            PomoServiceHelper.stop(context);
        }
    }

    /**
     * Moves a run whose end has passed on: a pomo to finished, a break to idle; a count-up break
     * goes on. The service of the run stops with it.
     */
    public static void refreshState(Context context) {
        int status = AppSettings.getRunningStatus();
        // Idle, finished, or a run whose end is still ahead returns untouched.
        if ((status != AppSettings.STATUS_POMO && status != AppSettings.STATUS_BREAK)
                || System.currentTimeMillis() < TimeFormatUtils.toMillis(AppSettings.getEndTime())) {
            return;
        }
        if (status == AppSettings.STATUS_POMO) {
            AppSettings.setRunningStatus(AppSettings.STATUS_FINISHED);
            PomoServiceHelper.stop(context);
        } else if (!ReminderSettings.isInfiniteBreak()) {
            AppSettings.setRunningStatus(AppSettings.STATUS_IDLE);
            PomoServiceHelper.stop(context);
        }
    }

    /**
     * Both kinds of run share request code 0 and the AutoService target, so at most one end alarm
     * exists; the extra tells AutoService which kind ended. From API 26 a foreground-service
     * PendingIntent is used.
     */
    private static PendingIntent getEndIntent(Context context, boolean pomoFinished) {
        Intent intent = new Intent(context, AutoService.class).putExtra("is_pomo_finished", pomoFinished);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PendingIntent.getForegroundService(context, 0, intent, flags);
        }
        return PendingIntent.getService(context, 0, intent, flags);
    }
}

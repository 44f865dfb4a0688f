/*
 * Builds and posts the timer's notifications through NotificationManager on three channels: a
 * low-importance one for the ongoing run, a high-importance one for run endings, and a minimal one
 * for reminder setup. Ongoing posts always use ONGOING_ID and end posts always END_ID, so each
 * post replaces the previous one of its kind. AppSettings supplies the run state: its status picks
 * pomo or break and its end time tells whether a break is counting up. channel() creates a channel
 * before use on Android O and later; updateCountDown passes the id without creating it.
 */
package com.dorleto.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dorleto.R;
import com.dorleto.ui.activities.SubmitPomoActivity;
import com.dorleto.broadcasts.PomoReceiver;
import com.dorleto.setting.AppSettings;
import com.dorleto.ui.activities.RunningActivity;
import com.timeformat.util.TimeFormatUtils;

/**
 * The timer's notifications: the ongoing one of a run (id 1111, the services' foreground
 * notification, with the countdown) and the one that tells a run has ended (id 1112).
 */
public class NotificationUtils {

    /**
     * Fixed ids, so later posts replace and cancel calls find the same notification.
     */
    public static final int ONGOING_ID = 1111;
    public static final int END_ID = 1112;
    /**
     * Creating a channel again with the same id keeps the channel and the user's settings for it.
     */
    private static final String CHANNEL_RUNNING = "dorleto_running";
    private static final String CHANNEL_END = "dorleto_end";
    private static final String CHANNEL_REMIND = "todos_remind_setup";

    /** The ongoing notification of the stored run. */
    public static Notification buildPomoNotification() {
        Context context = GlobalContext.getInstance();
        // Returns the notification without posting it; the status is whatever AppSettings holds at
        // the call.
        return build(context, runningChannel(context), AppSettings.getRunningStatus(), null).build();
    }

    /** Posts the ongoing notification of a run of that status (1 pomo, 2 break). */
    public static void showNotification(int status, Context context) {
        manager(context).notify(ONGOING_ID, build(context, runningChannel(context), status, null).build());
    }

    /** The countdown text of the ongoing notification (each second: its channel is made already). */
    public static void updateCountDown(String timeLeft, boolean isPomoRunning) {
        Context context = GlobalContext.getInstance();
        // The boolean is mapped to STATUS_POMO or STATUS_BREAK, so build picks the title and the
        // count-up the same way as for a stored status.
        manager(context).notify(ONGOING_ID, build(context, CHANNEL_RUNNING,
                isPomoRunning ? AppSettings.STATUS_POMO : AppSettings.STATUS_BREAK, timeLeft).build());
    }

    /**
     * A new run or end clears the last end notification; a count-up break (a break past its end)
     * keeps its own while its service starts again.
     */
    public static void resetNotifications() {
        // The end notification stays only for a break whose end time has passed: a break that
        // ended a minute ago keeps it, while a pomo or a break still under way has it cancelled.
        if (AppSettings.getRunningStatus() != AppSettings.STATUS_BREAK
                || System.currentTimeMillis() < TimeFormatUtils.toMillis(AppSettings.getEndTime())) {
            cancelNotification(GlobalContext.getInstance());
        }
    }

    /** The run is over: its countdown goes. */
    public static void clearReminderNotifications() {
        // Only the ongoing notification goes; an end notification under END_ID stays.
        manager(GlobalContext.getInstance()).cancel(ONGOING_ID);
    }

    /** The quiet notification shown while the todos' reminders are set again. */
    public static Notification buildRemindNotification() {
        Context context = GlobalContext.getInstance();
        // IMPORTANCE_MIN keeps it from making sound or showing in the status bar.
        return new NotificationCompat.Builder(context,
                channel(context, CHANNEL_REMIND, R.string.todos_remind_setup, NotificationManager.IMPORTANCE_MIN))
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(context.getString(R.string.todos_remind_setup))
                .build();
    }

    public static void cancelNotification(int id) {
        manager(GlobalContext.getInstance()).cancel(id);
    }

    public static void cancelNotification(Context context) {
        // This overload only ever cancels END_ID, unlike the one taking an id.
        manager(context).cancel(END_ID);
    }

    /** Tapping it opens the submit screen. */
    public static void showPomoFinishedNotification(Context context) {
        Intent submit = new Intent(context, SubmitPomoActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT means every post reuses one PendingIntent for
        // the submit screen.
        manager(context).notify(END_ID, endBuilder(context, R.string.timer_pomo_finished,
                R.string.timer_pomo_finished_text)
                .setContentIntent(PendingIntent.getActivity(context, 0, submit, immutable()))
                .build());
    }

    /** The break is over: start the next pomo, or stop. */
    public static void showBreakFinishedNotification(Context context) {
        // withActions adds the start-next and stop buttons; the post replaces whatever END_ID
        // showed.
        manager(context).notify(END_ID, withActions(context,
                endBuilder(context, R.string.timer_break_finished, R.string.timer_break_finished_text))
                .build());
    }

    /** The break's time is up and it goes on counting up from its end. */
    public static void showInfiniteBreakNotification(Context context) {
        manager(context).notify(END_ID, withActions(context,
                endBuilder(context, R.string.timer_break_count_up, R.string.timer_break_count_up_text))
                .setWhen(TimeFormatUtils.toMillis(AppSettings.getEndTime()))
                .setUsesChronometer(true)
                .build());
    }

    private static String runningChannel(Context context) {
        return channel(context, CHANNEL_RUNNING, R.string.timer_channel_running, NotificationManager.IMPORTANCE_LOW);
    }

    private static NotificationCompat.Builder build(Context context, String channel, int status, String timeLeft) {
        // Every status but STATUS_BREAK is shown as a pomo.
        boolean pomo = status != AppSettings.STATUS_BREAK;
        // setOnlyAlertOnce keeps the per-second updates under the same id from alerting again; a
        // tap opens RunningActivity.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel)
                .setSmallIcon(R.drawable.timer_notification)
                .setContentTitle(context.getString(pomo ? R.string.timer_pomo_running : R.string.timer_break_running))
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setContentIntent(PendingIntent.getActivity(context, 0,
                        new Intent(context, RunningActivity.class), immutable()));
        // timeLeft is null from buildPomoNotification and showNotification, which then show the
        // title only.
        if (timeLeft != null) {
            builder.setContentText(timeLeft);
        }
        if (!pomo) {
            long end = TimeFormatUtils.toMillis(AppSettings.getEndTime());
            // At or past the end time the break is counting up: end 10:00 and now 10:02 shows a
            // chronometer reading 2:00.
            if (System.currentTimeMillis() >= end) {
                // A count-up break: the time since its end counts on.
                builder.setWhen(end).setShowWhen(true).setUsesChronometer(true);
            }
        }
        return builder;
    }

    private static NotificationCompat.Builder endBuilder(Context context, int title, int text) {
        // setAutoCancel removes it when tapped.
        return new NotificationCompat.Builder(context,
                channel(context, CHANNEL_END, R.string.timer_channel_end, NotificationManager.IMPORTANCE_HIGH))
                .setSmallIcon(R.drawable.timer_notification)
                .setContentTitle(context.getString(title))
                .setContentText(context.getString(text))
                .setAutoCancel(true);
    }

    private static NotificationCompat.Builder withActions(Context context, NotificationCompat.Builder builder) {
        // Both buttons broadcast to PomoReceiver with their own action strings; icon 0 means no
        // icon.
        return builder
                .addAction(0, context.getString(R.string.timer_start_next_pomo),
                        receiverIntent(context, "dorleto_start_new_pomo"))
                .addAction(0, context.getString(R.string.timer_stop), receiverIntent(context, "dorleto_stop"));
    }

    private static PendingIntent receiverIntent(Context context, String action) {
        // The action string tells PomoReceiver what to do and, by its hash, also sets the request
        // code.
        return PendingIntent.getBroadcast(context, action.hashCode(),
                new Intent(context, PomoReceiver.class).setAction(action), immutable());
    }

    private static int immutable() {
        // FLAG_UPDATE_CURRENT refreshes the extras of a matching PendingIntent; FLAG_IMMUTABLE
        // stops others from filling in or changing its Intent.
        return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
    }

    /** Makes the channel (from Android O) and returns its id for a builder. */
    public static String channel(Context context, String id, int name, int importance) {
        // Channels exist only from API 26; earlier the id is still returned and NotificationCompat
        // ignores it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager(context).createNotificationChannel(
                    new NotificationChannel(id, context.getString(name), importance));
        }
        return id;
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}

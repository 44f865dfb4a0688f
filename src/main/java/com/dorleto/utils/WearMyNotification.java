/*
 * Builds the watch's ongoing running notification from the stored finish time and running type,
 * and removes it by its fixed id. Every call to showRunningNotification posts under the same id,
 * so it replaces the previous notification and can be called again whenever the run changes. Taps
 * on the two actions reach StopReceiver as broadcasts.
 */
package com.dorleto.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateFormat;

import com.dorleto.R;
import com.dorleto.broadcasts.StopReceiver;

import java.util.Date;

/**
 * The watch's ongoing notification while a pomo or break runs, with STOP and SHOW actions handled
 * by StopReceiver.
 */
public class WearMyNotification {

    private static final int RUNNING_NOTIFICATION_ID = 2222;
    private static final String CHANNEL_ID = "wear_running";

    public static void showRunningNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The finish time is formatted according to the device's 12- or 24-hour setting.
        String finishTime = DateFormat.getTimeFormat(context)
                .format(new Date(WearPomoSettingUtility.getFinishTimeInMills()));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationUtils.channel(
                context, CHANNEL_ID, R.string.wear_running_channel, NotificationManager.IMPORTANCE_LOW))
                .setSmallIcon(R.drawable.wear_ic_running)
                .setContentTitle(context.getString(WearPomoSettingUtility.isPomoRunning()
                        ? R.string.wear_pomo_running : R.string.wear_break_running))
                .setContentText(context.getString(R.string.wear_running_until, finishTime))
                .setOngoing(true)
                .addAction(0, context.getString(R.string.wear_action_stop), receiverIntent(context, StopReceiver.STOP_ACTION))
                .addAction(0, context.getString(R.string.wear_action_show), receiverIntent(context, StopReceiver.SHOW_ACTION));
        manager.notify(RUNNING_NOTIFICATION_ID, builder.build());
    }

    public static void cancelAllRunningNotification() {
        NotificationUtils.cancelNotification(RUNNING_NOTIFICATION_ID);
    }

    /**
     * Both actions use request code 0 yet stay separate PendingIntents, because their intent
     * actions differ; FLAG_UPDATE_CURRENT reuses an existing one instead of making another.
     */
    private static PendingIntent receiverIntent(Context context, String action) {
        Intent intent = new Intent(context, StopReceiver.class).setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}

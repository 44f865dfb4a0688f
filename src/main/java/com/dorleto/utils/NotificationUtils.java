package com.dorleto.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dorleto.R;

/**
 * The app's notifications.
 */
public class NotificationUtils {

    private static final String CHANNEL_REMIND = "todos_remind_setup";

    private static NotificationManager manager() {
        return (NotificationManager) GlobalContext.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The quiet notification shown while the todos' reminders are set again.
     */
    public static Notification buildRemindNotification() {
        Context context = GlobalContext.getInstance();
        if (Build.VERSION.SDK_INT >= 26) {
            manager().createNotificationChannel(new NotificationChannel(CHANNEL_REMIND,
                    context.getString(R.string.todos_remind_setup), NotificationManager.IMPORTANCE_MIN));
        }
        return new NotificationCompat.Builder(context, CHANNEL_REMIND)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(context.getString(R.string.todos_remind_setup))
                .build();
    }

    public static void cancelNotification(int id) {
        manager().cancel(id);
    }
}

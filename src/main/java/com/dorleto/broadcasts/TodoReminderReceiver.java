package com.dorleto.broadcasts;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.dorleto.R;
import com.dorleto.data.TodoRepository;
import com.dorleto.service.InitRemindService;
import com.dorleto.todo.Todo;
import com.dorleto.utils.NotificationUtils;

/**
 * Shows the reminder of a todo when its alarm (set by AlarmHelper) goes off, unless the todo has
 * been completed or deleted since; after a restart, has InitRemindService set the alarms again.
 */
public class TodoReminderReceiver extends BroadcastReceiver {

    /**
     * Action and extra key for the alarm intents. onReceive reads only the extra; any action other
     * than boot completion counts as a reminder.
     */
    public static final String ACTION_REMIND = "com.dorleto.action.TODO_REMIND";
    public static final String EXTRA_TODO_UUID = "todo_uuid";
    private static final String CHANNEL = "todo_reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // Alarms do not outlive a restart: set them all again.
            ContextCompat.startForegroundService(context, new Intent(context, InitRemindService.class));
            return;
        }
        String uuid = intent.getStringExtra(EXTRA_TODO_UUID);
        // A missing extra and an unknown uuid end the same way: no notification is shown.
        Todo todo = uuid == null ? null : TodoRepository.getInstance().getTodo(uuid);
        if (todo == null || todo.isCompleted() || todo.isDeleted()) {
            return;
        }
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        manager.notify(uuid.hashCode(), new NotificationCompat.Builder(context, NotificationUtils.channel(
                context, CHANNEL, R.string.data_reminder_channel, NotificationManager.IMPORTANCE_HIGH))
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(context.getString(R.string.data_reminder_title))
                .setContentText(todo.getTitle())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, open,
                        PendingIntent.FLAG_IMMUTABLE))
                .build());
    }
}

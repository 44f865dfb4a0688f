package com.dorleto.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dorleto.broadcasts.TodoReminderReceiver;
import com.dorleto.todo.Todo;

import java.util.Calendar;

/**
 * A todo's reminder: an alarm at its due date that TodoReminderReceiver turns into a
 * notification.
 */
public class AlarmHelper {

    /**
     * Sets the alarm of a todo whose due date is still ahead; other todos get none.
     */
    public static void setAlarm(Context context, Todo todo) {
        Calendar due = todo.getDueDate();
        if (due == null || todo.isCompleted() || due.getTimeInMillis() <= System.currentTimeMillis()) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP is a wall-clock time that wakes the device to deliver the broadcast.
        alarmManager.set(AlarmManager.RTC_WAKEUP, due.getTimeInMillis(), intentOf(context, todo));
    }

    public static void cancelAlarm(Context context, Todo todo) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Matching ignores extras, so this cancels by receiver, action and request code.
        alarmManager.cancel(intentOf(context, todo));
    }

    /**
     * Replaces the todo's alarm by one for its current due date.
     */
    public static void refreshAlarm(Context context, Todo todo) {
        cancelAlarm(context, todo);
        setAlarm(context, todo);
    }

    private static PendingIntent intentOf(Context context, Todo todo) {
        Intent intent = new Intent(context, TodoReminderReceiver.class)
                .setAction(TodoReminderReceiver.ACTION_REMIND)
                .putExtra(TodoReminderReceiver.EXTRA_TODO_UUID, todo.getUuid());
        return PendingIntent.getBroadcast(context, todo.getUuid().hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}

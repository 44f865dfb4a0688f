/*
 * Schedules and cancels the single wake-up alarm that ends the watch's countdown, recording the
 * run in WearPomoSettingUtility as it does so. Both methods build the same WearAutoService
 * PendingIntent, so cancelAlarm finds the alarm that setAlarm created, and a second setAlarm
 * replaces the first.
 */
package com.dorleto.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dorleto.service.WearAutoService;

/**
 * The alarm that ends the watch's countdown: at the finish time it starts WearAutoService.
 */
public class WearAlarmHelper {

    /** Stores the running type and finish time, then sets the alarm at the finish time. */
    public static void setAlarm(int runningType, long startTimeInMillis, long finishTimeInMillis,
                                Context context) {
        // The state is stored before the alarm is set, so WearAutoService reads this run's type
        // and finish time when the alarm fires.
        WearPomoSettingUtility.setRunningType(runningType);
        WearPomoSettingUtility.setFinishTimeInMills(finishTimeInMillis);
        alarmManager(context).setExact(AlarmManager.RTC_WAKEUP, finishTimeInMillis, autoServiceIntent(context));
    }

    /** Cancels the alarm and the running notification; the timer goes back to idle (type 4). */
    public static void cancelAlarm(Context context) {
        alarmManager(context).cancel(autoServiceIntent(context));
        // 4 is the idle type, which getRunningType also returns by default.
        WearPomoSettingUtility.setRunningType(4);
        WearMyNotification.cancelAllRunningNotification();
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent autoServiceIntent(Context context) {
        return PendingIntent.getService(context, 0, new Intent(context, WearAutoService.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}

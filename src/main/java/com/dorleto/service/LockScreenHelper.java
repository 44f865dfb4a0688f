/*
 * Keeps at most one static screen-off receiver registered on the application context: enable
 * replaces any earlier receiver and disable removes it. The receiver starts RunningActivity in a
 * new task, and an existing instance is reordered to the front rather than stacked again.
 */
package com.dorleto.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dorleto.ui.activities.RunningActivity;

/**
 * The lock-screen setting: while a run goes on, turning the screen off brings the running screen
 * to the front, so it is the first thing seen when the phone wakes.
 */
public class LockScreenHelper {

    private static BroadcastReceiver screenOffReceiver;

    public static void enable(Context context) {
        // Unregistering first means a second enable call never leaves an older receiver
        // registered.
        disable(context);
        screenOffReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                context.startActivity(new Intent(context, RunningActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
            }
        };
        // SCREEN_OFF reaches only receivers registered at runtime, hence registerReceiver here;
        // the application context keeps the registration alive past the calling activity.
        context.getApplicationContext().registerReceiver(screenOffReceiver,
                new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    public static void disable(Context context) {
        if (screenOffReceiver != null) {
            context.getApplicationContext().unregisterReceiver(screenOffReceiver);
            screenOffReceiver = null;
        }
    }
}

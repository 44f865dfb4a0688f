package com.dorleto.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorleto.utils.GlobalContext;
import com.dorleto.utils.PomoNotificationHelper;

public class PomoReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
        // Broadcasts without an action are ignored. Action names are compared as plain strings, so
        // senders must use exactly these values.
        if (intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        if (action.equals("dorleto_start_new_pomo")) {
            // The old notification is cancelled before the new one is shown, so only one remains.
            PomoNotificationHelper.cancelNotification(context);
            PomoNotificationHelper.showNotification(1, context);
            // Each global may be null when that screen or controller is not alive; that step is
            // then skipped.
            if (GlobalContext.getCurrentActivity() != null) {
                GlobalContext.refresh();
            }
            if (GlobalContext.getPomoController() != null) {
                GlobalContext.getPomoController().startNewPomo();
            }
            // Close any open prompt screens once a new pomo starts
            if (GlobalContext.getPromptActivity() != null) {
                GlobalContext.getPromptActivity().finish();
            }
            if (GlobalContext.getReminderActivity() != null) {
                GlobalContext.getReminderActivity().finish();
            }
        } else if (action.equals("dorleto_stop")) {
            PomoNotificationHelper.cancelNotification(context);
            if (GlobalContext.getCurrentActivity() != null) {
                GlobalContext.refresh();
            }
            if (GlobalContext.getPomoController() != null) {
                GlobalContext.getPomoController().stopPomo();
            }
        }
    }
}

/*
 * Every start first stops the running PomoService, so the fresh start intent always carries a new
 * Parcels-wrapped settings snapshot under "pomo_service_helper".
 */
package com.dorleto.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;

import com.dorleto.setting.AppSettings;

import org.parceler.Parcels;

/**
 * Starts and stops PomoService. The service takes a snapshot of the settings
 * (service.helper.PomoServiceHelper) in its start intent, so a change of setting starts it again.
 */
public class PomoServiceHelper {

    /** (Re)starts the service for the stored run. */
    public static void start(Context context) {
        stop(context);
        Intent intent = new Intent(context, PomoService.class).putExtra("pomo_service_helper",
                Parcels.wrap(new com.dorleto.service.helper.PomoServiceHelper()));
        // On newer Android releases this requires the service to call startForeground shortly
        // after starting, or the system stops it.
        ContextCompat.startForegroundService(context, intent);
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, PomoService.class));
    }

    /** The ticking setting changed: a running pomo's service follows it. */
    public static void updateTicking(Context context) {
        // Only a running pomo is restarted; during a break or while idle the current service is
        // left as it is.
        if (AppSettings.getRunningStatus() == AppSettings.STATUS_POMO) {
            start(context);
        }
    }
}

/*
 * Starts a redraw of every home-screen widget of this app. It sends each widget provider in the
 * package the standard update broadcast with all its ids. AppWidgetProvider turns that broadcast
 * into onUpdate, which rebuilds the views from the stored state.
 */
package com.dorleto.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;

import com.dorleto.utils.GlobalContext;

/**
 * Asks the app's home-screen widgets to redraw from the stored state.
 */
public class WidgetUpdater {

    public static void updateAll() {
        update(GlobalContext.getInstance());
    }

    public static void update(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Returns quietly when no widget manager is available.
        if (manager == null) return;
        for (AppWidgetProviderInfo info : manager.getInstalledProviders()) {
            // Providers from other apps are skipped; only this app's widgets are updated.
            if (!info.provider.getPackageName().equals(context.getPackageName())) continue;
            context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                    .setComponent(info.provider)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, manager.getAppWidgetIds(info.provider)));
        }
    }
}

package com.dorleto.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.dorleto.R;
import com.dorleto.service.WidgetService;

/**
 * The timer widget with today's todos below it, listed by WidgetService; each update reloads them.
 */
public abstract class BaseWidgetWithList extends BaseWidget {

    /** Whether the list's rows are drawn for a transparent background (WidgetService's is_transparent). */
    protected abstract boolean isTransparent();

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        super.onUpdate(context, manager, appWidgetIds);
        manager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widget_list);
    }

    @Override
    protected RemoteViews buildViews(Context context, int appWidgetId) {
        RemoteViews views = super.buildViews(context, appWidgetId);
        Intent intent = new Intent(context, WidgetService.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                .putExtra("is_transparent", isTransparent());
        // The data makes each widget's intent distinct, so each gets its own factory.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        views.setRemoteAdapter(R.id.widget_list, intent);
        // The platform shows widget_list_empty whenever the adapter has no rows.
        views.setEmptyView(R.id.widget_list, R.id.widget_list_empty);
        return views;
    }
}

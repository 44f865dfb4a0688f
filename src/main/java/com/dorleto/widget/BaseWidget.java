/*
 * Builds the timer widget from the stored state. Subclasses give the layout and icons, onUpdate
 * builds one RemoteViews per widget id, and onReceive handles the widget's own start and cancel
 * broadcasts. Those broadcasts run through PomoActions and then GlobalContext.refresh, so the app
 * state changes before anything is redrawn.
 */
package com.dorleto.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.widget.RemoteViews;

import com.dorleto.R;
import com.dorleto.setting.AppSettings;
import com.dorleto.ui.activities.SubmitPomoActivity;
import com.dorleto.utils.GlobalContext;
import com.dorleto.utils.PomoActions;
import com.timeformat.util.TimeFormatUtils;

/**
 * A home-screen widget of the timer: the stored state, the time of a run (down to its end, or up
 * from it in a count-up break) and the buttons of that state. Start begins a pomo and cancel gives
 * the run up, both back here as broadcasts acting through PomoActions; accept opens the submit
 * screen of a finished pomo.
 */
public abstract class BaseWidget extends AppWidgetProvider {
    /**
     * Delivered by explicit intents to the concrete widget class, built in broadcast().
     */
    static final String ACTION_START = "com.dorleto.widget.START";
    static final String ACTION_CANCEL = "com.dorleto.widget.CANCEL";
    /**
     * Indexed directly by getRunningStatus(), so the code relies on the statuses being 0 to 3 in
     * this order.
     */
    private static final int[] STATUS_TEXTS = {R.string.widgets_idle, R.string.widgets_pomo_running,
            R.string.widgets_break_running, R.string.widgets_pomo_finished};

    protected abstract int getLayoutId();

    protected abstract int getAcceptIconId();

    protected abstract int getCancelIconId();

    protected abstract int getPlayIconId();

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        for (int id : appWidgetIds) {
            manager.updateAppWidget(id, buildViews(context, id));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class still dispatches the standard widget broadcasts, such as updates, to
        // onUpdate.
        super.onReceive(context, intent);
        if (ACTION_START.equals(intent.getAction())) {
            PomoActions.startPomo(AppSettings.STATUS_POMO, context);
        } else if (ACTION_CANCEL.equals(intent.getAction())) {
            PomoActions.end(context);
        } else {
            // Any other broadcast, including update broadcasts, skips the refresh.
            return;
        }
        GlobalContext.refresh();
    }

    protected RemoteViews buildViews(Context context, int appWidgetId) {
        int status = AppSettings.getRunningStatus();
        RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId());
        views.setTextViewText(R.id.widget_status, context.getString(STATUS_TEXTS[status]));
        boolean running = status == AppSettings.STATUS_POMO || status == AppSettings.STATUS_BREAK;
        if (running) {
            // Time left until the stored end, in wall-clock milliseconds. It is negative once the
            // end has passed.
            long left = TimeFormatUtils.toMillis(AppSettings.getEndTime()) - System.currentTimeMillis();
            // The chronometer runs on the elapsed-time clock, so the wall-clock end is moved onto
            // it. With 5 minutes left the base is 300000 ms ahead of now, and the display reaches
            // zero at the end.
            views.setChronometer(R.id.widget_time, SystemClock.elapsedRealtime() + left, null, true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Counts down while time is left and up from the end once it has passed, as in a
                // count-up break. Before Android N the count-down setting does not exist, so
                // nothing is set.
                views.setChronometerCountDown(R.id.widget_time, left > 0);
            }
        }
        views.setViewVisibility(R.id.widget_time, running ? View.VISIBLE : View.GONE);

        views.setImageViewResource(R.id.widget_start, getPlayIconId());
        views.setImageViewResource(R.id.widget_accept, getAcceptIconId());
        views.setImageViewResource(R.id.widget_cancel, getCancelIconId());
        // A pomo can be started from idle or during a break. Accept shows only for a finished
        // pomo, and cancel for any status but idle.
        boolean canStart = status == AppSettings.STATUS_IDLE || status == AppSettings.STATUS_BREAK;
        views.setViewVisibility(R.id.widget_start, canStart ? View.VISIBLE : View.GONE);
        views.setViewVisibility(R.id.widget_accept,
                status == AppSettings.STATUS_FINISHED ? View.VISIBLE : View.GONE);
        views.setViewVisibility(R.id.widget_cancel,
                status != AppSettings.STATUS_IDLE ? View.VISIBLE : View.GONE);
        views.setOnClickPendingIntent(R.id.widget_start, broadcast(context, ACTION_START));
        views.setOnClickPendingIntent(R.id.widget_cancel, broadcast(context, ACTION_CANCEL));
        views.setOnClickPendingIntent(R.id.widget_accept, PendingIntent.getActivity(context, 0,
                new Intent(context, SubmitPomoActivity.class), flags()));
        return views;
    }

    private PendingIntent broadcast(Context context, String action) {
        // A separate request code per action keeps the start and cancel PendingIntents from
        // replacing each other. getClass() sends them to the concrete subclass's receiver.
        return PendingIntent.getBroadcast(context, action.hashCode(),
                new Intent(context, getClass()).setAction(action), flags());
    }

    static int flags() {
        // FLAG_UPDATE_CURRENT refreshes an existing PendingIntent's extras. FLAG_IMMUTABLE stops
        // the launcher from filling in the intent, and newer Android versions require a mutability
        // flag.
        return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
    }
}

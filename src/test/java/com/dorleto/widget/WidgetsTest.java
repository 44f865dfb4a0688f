package com.dorleto.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.dorleto.R;
import com.dorleto.data.TodoRepository;
import com.dorleto.data.DataStore;
import com.dorleto.service.PomoService;
import com.dorleto.service.WidgetService;
import com.dorleto.todo.Todo;
import com.timeformat.util.TimeFormatUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private String statusOf(View widget) {
        return ((TextView) widget.findViewById(R.id.widget_status)).getText().toString();
    }

    @Test
    public void startButtonRunsPomoAndCancelGivesItUp() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, PomoWidget.class);
        // The provider is registered before createWidget, after which the test expects the ready
        // status to show at once.
        widgets.addInstalledProvider(info);
        int id = widgets.createWidget(PomoWidget.class, R.layout.widget);
        assertEquals("Ready for a pomo", statusOf(widgets.getViewFor(id)));

        widgets.getViewFor(id).findViewById(R.id.widget_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The timer service of the new pomo tells the widgets as it starts.
        Robolectric.buildService(PomoService.class, shadowOf(app).getNextStartedService()).create()
                .startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The widget view is read again after the service's update instead of reusing the earlier
        // one.
        View running = widgets.getViewFor(id);
        assertEquals("Pomo running", statusOf(running));
        assertEquals(View.VISIBLE, running.findViewById(R.id.widget_time).getVisibility());
        assertEquals(View.GONE, running.findViewById(R.id.widget_start).getVisibility());

        running.findViewById(R.id.widget_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ready for a pomo", statusOf(widgets.getViewFor(id)));
        // Cancelling must be stored as exactly one interrupted pomo.
        assertEquals(1, DataStore.getInstance().getInterruptedPomos().size());
    }

    @Test
    public void listFactoryGivesTodaysTodos() {
        TodoRepository repository = TodoRepository.getInstance();
        repository.addTodo(new Todo("Write the report", false));
        repository.addTodo(new Todo("Call the bank", true));
        Todo old = new Todo("Old errand", true);
        repository.addTodo(old);
        app.openOrCreateDatabase("dorleto.db", 0, null).execSQL("UPDATE todos SET completed_at = ? WHERE uuid = ?",
                new Object[]{TimeFormatUtils.formatTime(System.currentTimeMillis() - 86400000L * 2), old.getUuid()});

        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(WidgetService.class)
                .create().get().onGetViewFactory(new Intent().putExtra("is_transparent", true));
        // As a widget host would, the test calls onDataSetChanged before getCount and getViewAt.
        factory.onDataSetChanged();
        assertEquals(2, factory.getCount());
        TextView row = (TextView) factory.getViewAt(0).apply(app, null);
        assertEquals("Write the report", row.getText().toString());
        // With is_transparent set, the row's text is expected in opaque white.
        assertEquals(0xFFFFFFFF, row.getCurrentTextColor());
    }
}

package com.dorleto.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.dorleto.R;
import com.dorleto.data.TodoRepository;
import com.dorleto.todo.Todo;
import com.dorleto.utils.CalendarDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The rows of the list widgets: today's todos, the open ones in the todo tab's order and those
 * completed today struck through; light text over a transparent widget, dark text otherwise.
 */
public class WidgetViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    private final Context context;
    private final boolean isTransparent;
    /**
     * Filled only by onDataSetChanged and emptied by onDestroy; the positions passed to getViewAt
     * index into it.
     */
    private final List<Todo> todos = new ArrayList<>();

    public WidgetViewsFactory(Context context, Intent intent, Boolean isTransparent) {
        this.context = context;
        this.isTransparent = isTransparent;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        todos.clear();
        CalendarDate today = new CalendarDate(Calendar.getInstance());
        for (Todo todo : TodoRepository.getInstance().getTodos()) {
            Calendar finished = todo.getFinishedCalendar();
            if (!todo.isCompleted() || (finished != null && today.isSameDay(new CalendarDate(finished)))) {
                todos.add(todo);
            }
        }
    }

    @Override
    public void onDestroy() {
        todos.clear();
    }

    @Override
    public int getCount() {
        return todos.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        Todo todo = todos.get(position);
        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_list_item);
        row.setTextViewText(R.id.widget_item_title, todo.getTitle());
        row.setTextColor(R.id.widget_item_title, context.getResources().getColor(
                isTransparent ? R.color.widgets_text_light : R.color.widgets_text_dark));
        row.setInt(R.id.widget_item_title, "setPaintFlags", Paint.ANTI_ALIAS_FLAG
                | (todo.isCompleted() ? Paint.STRIKE_THRU_TEXT_FLAG : 0));
        return row;
    }

    @Override
    public RemoteViews getLoadingView() {
        // A null loading view lets the widget host show its default one.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}

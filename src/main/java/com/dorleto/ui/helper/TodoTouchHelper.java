package com.dorleto.ui.helper;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dorleto.todo.adapter.TodoCategoryAdapter;
import com.dorleto.ui.activities.EditTodoActivity;

/**
 * A tap on a todo row of the list opens the todo in EditTodoActivity.
 */
public class TodoTouchHelper {

    public TodoTouchHelper(final Activity activity, RecyclerView recyclerView, TodoCategoryAdapter adapter) {
        // The listener holds a reference to activity for as long as the adapter keeps it.
        adapter.setOnTodoClickListener(todo -> activity.startActivity(
                new Intent(activity, EditTodoActivity.class).putExtra("init_pomo_uuid", todo.getUuid())));
    }
}

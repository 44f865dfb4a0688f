package com.dorleto.model.list;

import com.dorleto.todo.Todo;

/**
 * What a todo list on the submit screen reports to its screen.
 */
public class TodoAdapterListeners {

    public interface OnTodoSelectionListener {
        void onTodoSelectionToggled(Todo todo, TodoDetail todoDetail);

        void onTodoChecked(Todo todo, boolean checked, TodoDetail todoDetail);
    }

    public interface OnItemDismissedListener {
        void onItemDismissed(TodoDetail todoDetail);
    }
}

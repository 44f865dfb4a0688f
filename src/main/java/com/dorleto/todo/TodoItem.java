package com.dorleto.todo;

import com.d.a.a.a.b.c_2;

/**
 * A todo row under a category of the todo list.
 */
public class TodoItem implements c_2 {

    private final Todo todo;
    private boolean pinCat;

    public TodoItem(Todo todo) {
        this.todo = todo;
    }

    public Todo getTodo() {
        return todo;
    }

    /**
     * Whether the row sits under the pinned category.
     */
    public TodoItem setPinCat(boolean pinCat) {
        this.pinCat = pinCat;
        return this;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}

package com.dorleto.todo;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A todo row under a category of the todo list.
 */
public class TodoItem implements MultiItemEntity {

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

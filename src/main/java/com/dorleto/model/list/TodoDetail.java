/*
 * Immutable pair of a list flag and a position, set once in the constructor and only read
 * afterwards.
 */
package com.dorleto.model.list;

/**
 * Where a todo sits in the submit screen: in the completed list or the todo list, at a position.
 */
public class TodoDetail {

    private final boolean completedList;
    private final int position;

    public TodoDetail(boolean completedList, int position) {
        this.completedList = completedList;
        this.position = position;
    }

    public boolean isCompletedList() {
        return completedList;
    }

    public int getPosition() {
        return position;
    }
}

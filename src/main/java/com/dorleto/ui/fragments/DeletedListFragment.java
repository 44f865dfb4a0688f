package com.dorleto.ui.fragments;

import com.dorleto.data.TodoRepository;
import com.dorleto.setting.GoalPreferences;
import com.dorleto.todo.Todo;
import com.timeformat.util.TimeFormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The trash: todos deleted since the trash was last emptied, latest first.
 */
public class DeletedListFragment extends FinishedListFragment {

    @Override
    protected List<Todo> loadTodos() {
        String emptiedAt = GoalPreferences.getLastEmptyTrashAt();
        long emptiedMillis = emptiedAt == null ? Long.MIN_VALUE : TimeFormatUtils.toMillis(emptiedAt);
        List<Todo> deleted = new ArrayList<>();
        for (Todo todo : TodoRepository.getInstance().getDeletedTodos()) {
            if (TimeFormatUtils.toMillis(todo.getUpdatedAt()) > emptiedMillis) {
                // Inserting at index 0 reverses the repository order, so A, B, C from the
                // repository shows as C, B, A.
                deleted.add(0, todo);
            }
        }
        return deleted;
    }

    @Override
    protected String subtitleOf(Todo todo) {
        return "";
    }
}

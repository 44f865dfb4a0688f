package com.dorleto.ui.activities.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.dorleto.R;
import com.dorleto.model.list.TodoAdapterListeners;
import com.dorleto.model.list.TodoDetail;
import com.dorleto.todo.Todo;
import com.dorleto.views.listview.AnimatedExpandableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The two todo lists of the submit screen: the todos of this pomo (the completed list) and the
 * other todos. A row tap toggles the todo's selection, its box marks it completed; selection is
 * kept by list and position, so it may be set before the todos.
 */
public class SubmitAdapter {
    private final Activity activity;
    private final TodoAdapterListeners.OnTodoSelectionListener selectionListener;
    private final TodoListAdapter completedAdapter = new TodoListAdapter(true);
    private final TodoListAdapter todoAdapter = new TodoListAdapter(false);

    public SubmitAdapter(Activity activity, AnimatedExpandableListView todoList,
            AnimatedExpandableListView completedList,
            TodoAdapterListeners.OnTodoSelectionListener selectionListener,
            TodoAdapterListeners.OnItemDismissedListener dismissedListener) {
        this.activity = activity;
        this.selectionListener = selectionListener;
    }

    public ExpandableListAdapter getCompletedAdapter() {
        return completedAdapter;
    }

    public ExpandableListAdapter getTodoAdapter() {
        return todoAdapter;
    }

    /**
     * The list is copied, so later changes to the caller's list do not reach the rows, and addTodo
     * can append to the copy.
     */
    public void setTodos(List<Todo> todos) {
        todoAdapter.todos = new ArrayList<>(todos);
        todoAdapter.notifyDataSetChanged();
    }

    public void setSelectedTodos(List<Todo> todos) {
        completedAdapter.todos = new ArrayList<>(todos);
        completedAdapter.notifyDataSetChanged();
    }

    public void addTodo(Todo todo) {
        todoAdapter.todos.add(todo);
        todoAdapter.notifyDataSetChanged();
    }

    public int getLastPosition() {
        return todoAdapter.todos.size() - 1;
    }

    /**
     * Only records the position and does not redraw; refreshItem or clearSelection must follow for
     * the highlight to show. Adding the same position twice leaves one entry.
     */
    public void selectItem(TodoDetail detail) {
        adapterOf(detail).selected.add(detail.getPosition());
    }

    public void deselectItem(TodoDetail detail) {
        adapterOf(detail).selected.remove(detail.getPosition());
    }

    /**
     * Notifies both adapters, so every visible row of either list rebinds and picks up its current
     * highlight.
     */
    public void refreshItem(int position) {
        completedAdapter.notifyDataSetChanged();
        todoAdapter.notifyDataSetChanged();
    }

    public void clearSelection() {
        completedAdapter.selected.clear();
        todoAdapter.selected.clear();
        refreshItem(0);
    }

    /** The selected todos, this pomo's first. */
    public List<Todo> getSelectedTodos() {
        List<Todo> selected = new ArrayList<>();
        for (TodoListAdapter adapter : new TodoListAdapter[] {completedAdapter, todoAdapter}) {
            for (int position : adapter.selected) {
                if (position < adapter.todos.size()) selected.add(adapter.todos.get(position));
            }
        }
        return selected;
    }

    private TodoListAdapter adapterOf(TodoDetail detail) {
        return detail.isCompletedList() ? completedAdapter : todoAdapter;
    }

    private class TodoListAdapter extends BaseExpandableListAdapter {
        private final boolean completedList;
        private List<Todo> todos = new ArrayList<>();
        private final Set<Integer> selected = new TreeSet<>();

        TodoListAdapter(boolean completedList) {
            this.completedList = completedList;
        }

        @Override public int getGroupCount() {
            return todos.size();
        }

        @Override public int getChildrenCount(int groupPosition) {
            return 0;
        }

        @Override public Todo getGroup(int groupPosition) {
            return todos.get(groupPosition);
        }

        @Override public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override public boolean hasStableIds() {
            return false;
        }

        @Override public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                ViewGroup parent) {
            View view = convertView != null ? convertView : LayoutInflater.from(activity)
                .inflate(R.layout.list_row_submit_todo, parent, false);
            final Todo todo = getGroup(groupPosition);
            final TodoDetail detail = new TodoDetail(completedList, groupPosition);
            ((TextView) view.findViewById(R.id.record_todo_title)).setText(todo.getTitle());
            CheckBox checkBox = view.findViewById(R.id.record_todo_check);
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(todo.isCompleted());
            checkBox.setOnCheckedChangeListener((button, checked) ->
                selectionListener.onTodoChecked(todo, checked, detail));
            view.setSelected(selected.contains(groupPosition) || todo.isSelected());
            view.setOnClickListener(v -> selectionListener.onTodoSelectionToggled(todo, detail));
            return view;
        }

        @Override public View getChildView(int groupPosition, int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent) {
            return convertView;
        }

        @Override public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }
}

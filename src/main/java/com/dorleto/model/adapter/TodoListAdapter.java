package com.dorleto.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorleto.R;
import com.dorleto.data.TodoRepository;
import com.dorleto.todo.Todo;
import com.nhaarman.listviewanimations.ArrayAdapter;

import java.util.List;

/**
 * The sub-todos of the edit screen: each row's box completes the sub-todo, its delete button
 * hands it to the OnSubTodoClick; rows can be dragged when drag is enabled.
 */
public class TodoListAdapter extends ArrayAdapter<Todo> {

    public interface OnSubTodoClick {
        void onDelete(Todo todo, int position);
    }

    private final Context context;
    private final int layout;
    private boolean dragEnabled;
    private OnSubTodoClick onSubTodoClick;

    public TodoListAdapter(Context context, int layout, List<Todo> todos) {
        super(todos);
        this.context = context;
        this.layout = layout;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public void setOnSubTodoClick(OnSubTodoClick onSubTodoClick) {
        this.onSubTodoClick = onSubTodoClick;
    }

    public void setItems(List<Todo> todos) {
        clear();
        addAll(todos);
    }

    public void addItem(Todo todo) {
        add(todo);
    }

    public void insertItem(Todo todo, int position) {
        // Positions past the end are clamped, so inserting at 5 into 3 items adds at index 3.
        add(Math.min(position, getCount()), todo);
    }

    public void removeItem(int position) {
        remove(position);
    }

    public void setItem(int position, Todo todo) {
        // The backing list is changed in place, which the base adapter does not notice, hence the
        // explicit notify.
        getItems().set(position, todo);
        notifyDataSetChanged();
    }

    /**
     * Drag and drop needs ids that follow the rows.
     */
    @Override
    public boolean hasStableIds() {
        return dragEnabled;
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getUuid().hashCode();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
        final Todo todo = getItem(position);
        ((TextView) view.findViewById(R.id.todos_title)).setText(todo.getTitle());
        CheckBox check = (CheckBox) view.findViewById(R.id.todos_check);
        check.setOnCheckedChangeListener(null);
        check.setChecked(todo.isCompleted());
        check.setOnCheckedChangeListener((button, checked) -> {
            todo.setCompleted(checked);
            // Each tick is written to the database at once, apart from whatever the screen saves
            // itself.
            TodoRepository.getInstance().updateTodo(todo.markModified());
        });
        view.findViewById(R.id.todos_delete).setOnClickListener(v -> {
            if (onSubTodoClick != null) {
                // The adapter only reports the delete; removing the row is up to the listener.
                onSubTodoClick.onDelete(todo, position);
            }
        });
        return view;
    }
}

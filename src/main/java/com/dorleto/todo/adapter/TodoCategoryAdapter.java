package com.dorleto.todo.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dorleto.R;
import com.dorleto.data.TodoRepository;
import com.dorleto.setting.AppSettings;
import com.dorleto.sync.object.TodoCategory;
import com.dorleto.todo.Todo;
import com.dorleto.todo.TodoItem;
import com.dorleto.utils.AlarmHelper;
import com.dorleto.utils.GlobalContext;
import com.timeformat.util.TimeFormatUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The todo tab's list: each category's header row followed by its todo rows. Todo rows can be
 * completed, pinned, tapped and dragged within their category; the order is stored on drop.
 */
public class TodoCategoryAdapter extends RecyclerView.Adapter<TodoCategoryAdapter.Holder> {

    public interface OnTodoClickListener {
        void onTodoClick(Todo todo);
    }

    /**
     * Calendar fields by repeat type (see Todo.getRepeatOptions): 0 is no repeat.
     */
    private static final int[] REPEAT_FIELDS = {0, Calendar.DAY_OF_MONTH, Calendar.WEEK_OF_YEAR,
            Calendar.MONTH, Calendar.YEAR};

    private final List<MultiItemEntity> rows = new ArrayList<>();
    private ItemTouchHelper itemTouchHelper;
    private int dragViewId;
    private boolean dragOnLongPress;
    private boolean dragging;
    private OnTodoClickListener onTodoClickListener;
    private Runnable onTodosChanged;

    public void setupDrag(ItemTouchHelper itemTouchHelper, int dragViewId, boolean dragOnLongPress) {
        this.itemTouchHelper = itemTouchHelper;
        this.dragViewId = dragViewId;
        this.dragOnLongPress = dragOnLongPress;
    }

    public void setOnTodoClickListener(OnTodoClickListener onTodoClickListener) {
        this.onTodoClickListener = onTodoClickListener;
    }

    /**
     * Run after a todo is pinned, completed or added, to reload the categories.
     */
    public void setOnTodosChanged(Runnable onTodosChanged) {
        this.onTodosChanged = onTodosChanged;
    }

    /**
     * Takes the categories (TodoCategory); empty ones are left out.
     */
    public void setItems(List<MultiItemEntity> categories) {
        rows.clear();
        for (MultiItemEntity item : categories) {
            TodoCategory category = (TodoCategory) item;
            if (category.getSubItems() != null && !category.getSubItems().isEmpty()) {
                category.setIndexInAdapter(rows.size());
                rows.add(category);
                rows.addAll(category.getSubItems());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Shows a todo just stored, and returns the position of its row outside the pinned category.
     */
    public int insertTodo(TodoItem item) {
        changed();
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (rows.get(i) instanceof TodoItem && ((TodoItem) rows.get(i)).getTodo().equals(item.getTodo())) {
                return i;
            }
        }
        return rows.size() - 1;
    }

    public boolean isTodoRow(int position) {
        return position >= 0 && position < rows.size() && rows.get(position) instanceof TodoItem;
    }

    public boolean isDragging() {
        return dragging;
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    /**
     * A todo row moves only among the rows of its own category.
     */
    public boolean moveItem(int from, int to) {
        if (!isTodoRow(from) || !isTodoRow(to) || categoryOf(from) != categoryOf(to)) {
            return false;
        }
        // Removing and then inserting at to gives the right order in both directions. Example:
        // rows [H, a, b] with from 1 and to 2: removing a leaves [H, b], and inserting at 2 gives
        // [H, b, a].
        rows.add(to, rows.remove(from));
        notifyItemMoved(from, to);
        return true;
    }

    /**
     * Stores the shown order: each todo at its first row.
     */
    public void saveOrder() {
        LinkedHashSet<String> uuids = new LinkedHashSet<>();
        for (MultiItemEntity row : rows) {
            if (row instanceof TodoItem) {
                uuids.add(((TodoItem) row).getTodo().getUuid());
            }
        }
        TodoRepository.getInstance().setOrder(new ArrayList<>(uuids));
        // A local reorder is newer than the last sync: the next sync sends it.
        AppSettings.setTodoOrderUpdatedAt(TimeFormatUtils.nowTime());
    }

    /**
     * A repeating todo comes back at its next due date; others are completed.
     */
    public static void completeTodo(Todo todo) {
        Calendar due = todo.getDueDate();
        if (todo.getRepeatType() > 0 && due != null) {
            do {
                due.add(REPEAT_FIELDS[todo.getRepeatType()], 1);
            } while (due.getTimeInMillis() <= System.currentTimeMillis());
            todo.setDueDate(TimeFormatUtils.formatTime(due));
            AlarmHelper.refreshAlarm(GlobalContext.getInstance(), todo);
        } else {
            todo.setCompleted(true);
            AlarmHelper.cancelAlarm(GlobalContext.getInstance(), todo);
            GlobalContext.addCompletedUuid(todo.getUuid());
        }
        TodoRepository.getInstance().updateTodo(todo.markModified());
    }

    private int categoryOf(int position) {
        // Walks up to the nearest header and stops at 0, which setItems always fills with a header
        // when there are rows.
        while (position > 0 && !(rows.get(position) instanceof TodoCategory)) {
            position--;
        }
        return position;
    }

    private void changed() {
        if (onTodosChanged != null) {
            onTodosChanged.run();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).getItemType();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? R.layout.todos_category_row : R.layout.todos_todo_row;
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        MultiItemEntity row = rows.get(position);
        if (row instanceof TodoCategory) {
            // Header rows only set the title; the Holder's check and pin are left untouched for
            // them.
            holder.title.setText(((TodoCategory) row).getDescription());
            return;
        }
        final Todo todo = ((TodoItem) row).getTodo();
        holder.title.setText(todo.getTitle());
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(todo.isCompleted());
        holder.check.setOnCheckedChangeListener((button, checked) -> {
            if (checked) {
                completeTodo(todo);
                changed();
            }
        });
        holder.pin.setSelected(todo.isPinned());
        holder.pin.setOnClickListener(v -> {
            todo.setPinned(!todo.isPinned());
            TodoRepository.getInstance().updateTodo(todo.markModified());
            changed();
        });
        // The drag view is also the tap target; if the row has no view with dragViewId, neither
        // tap nor drag is wired.
        View dragView = holder.itemView.findViewById(dragViewId);
        if (dragView != null) {
            dragView.setOnClickListener(v -> {
                if (onTodoClickListener != null) {
                    onTodoClickListener.onTodoClick(todo);
                }
            });
            if (dragOnLongPress && itemTouchHelper != null) {
                dragView.setOnLongClickListener(v -> {
                    itemTouchHelper.startDrag(holder);
                    return true;
                });
            }
        }
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final CheckBox check;
        final ImageView pin;

        Holder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.todos_title);
            check = (CheckBox) itemView.findViewById(R.id.todos_check);
            pin = (ImageView) itemView.findViewById(R.id.todos_pin);
        }
    }
}

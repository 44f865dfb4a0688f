package com.dorleto.todo.adapter.touch;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.dorleto.todo.adapter.TodoCategoryAdapter;

/**
 * Drags todo rows up and down within their category (started by the adapter's drag view); the
 * order is stored when the row is dropped.
 */
public class TodoItemTouchCallback extends ItemTouchHelper.Callback {

    private final TodoCategoryAdapter adapter;

    public TodoItemTouchCallback(TodoCategoryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return adapter.isTodoRow(viewHolder.getAdapterPosition())
                ? makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) : 0;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // A drag starts only from the adapter's startDrag call on the drag view.
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // A false result keeps the row in place when the target is a header or lies in another
        // category.
        return adapter.moveItem(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // The drag state arrives while a row is held and the idle state when it is released, so
        // isDragging is true only during a drag.
        adapter.setDragging(actionState == ItemTouchHelper.ACTION_STATE_DRAG);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Runs once the row settles after a drop, so the order is stored once per drag rather than
        // on every step.
        adapter.saveOrder();
    }
}

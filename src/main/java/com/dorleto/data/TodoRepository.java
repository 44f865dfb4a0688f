package com.dorleto.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorleto.tag.Tag;
import com.dorleto.todo.Todo;
import com.dorleto.utils.CalendarDate;
import com.dorleto.utils.stathelper.CacheClearHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The todos and their order, in the app's SQLite database. Deleted todos stay stored (for sync
 * and the trash) and are left out of the lists.
 */
public class TodoRepository {

    private static final String DONE = "completed = 1 AND deleted = 0";
    private static final TodoRepository instance = new TodoRepository();

    public static TodoRepository getInstance() {
        return instance;
    }

    private SQLiteDatabase db() {
        return DatabaseHelper.getDatabase();
    }

    /**
     * Todos that are not sub-todos: pinned first, then in the stored order, then oldest first.
     */
    public List<Todo> getTodos() {
        List<Todo> todos = new ArrayList<>();
        try (Cursor cursor = db().rawQuery("SELECT todos.* FROM todos LEFT JOIN todo_order "
                + "ON todos.uuid = todo_order.uuid WHERE deleted = 0 "
                + "AND (parent_uuid IS NULL OR parent_uuid = '') ORDER BY pinned DESC, "
                + "todo_order.position IS NULL, todo_order.position, created_at", null)) {
            while (cursor.moveToNext()) {
                todos.add(Todo.fromCursor(cursor));
            }
        }
        return todos;
    }

    /**
     * Every todo and sub-todo that is not deleted.
     */
    public List<Todo> getAllTodos() {
        return query("deleted = 0", null);
    }

    /**
     * The todos and sub-todos moved to the trash, oldest first.
     */
    public List<Todo> getDeletedTodos() {
        return query("deleted = 1", null);
    }

    public List<Todo> getSubTodos(String parentUuid) {
        return query("deleted = 0 AND parent_uuid = ?", new String[]{parentUuid});
    }

    /**
     * Todos changed here since the last sync, deleted ones included.
     */
    public List<Todo> getDirtyTodos() {
        return query("dirty = 1", null);
    }

    /**
     * The stored todo of that uuid, deleted or not, or null (also for no uuid: the edit screen
     * opened for a new todo).
     */
    public Todo getTodo(String uuid) {
        // A null uuid skips the query altogether and yields null.
        List<Todo> todos = uuid == null ? new ArrayList<>() : query("uuid = ?", new String[]{uuid});
        return todos.isEmpty() ? null : todos.get(0);
    }

    /**
     * Stores the todo, in place of any stored one of the same uuid.
     */
    public void addTodo(Todo todo) {
        db().insertWithOnConflict("todos", null, todo.toValues(), SQLiteDatabase.CONFLICT_REPLACE);
        clearStatCache(todo);
    }

    /**
     * Writes the todo over its stored version.
     */
    public void updateTodo(Todo todo) {
        db().update("todos", todo.toValues(), "uuid = ?", new String[]{todo.getUuid()});
        clearStatCache(todo);
    }

    /**
     * A completed todo counts in the stats of the month it was completed in.
     */
    private static void clearStatCache(Todo todo) {
        if (todo.isCompleted() && todo.getFinishedCalendar() != null) {
            CacheClearHelper.clearCacheOf(todo);
        }
    }

    /**
     * Moves the todo to the trash (deleted true) or back.
     */
    public void markDeleted(Todo todo, boolean deleted) {
        todo.setDeleted(deleted);
        updateTodo(todo.markModified());
    }

    public void setFinished(String uuid, boolean finished) {
        Todo todo = getTodo(uuid);
        if (todo != null) {
            // Reopening takes the todo out of the month it was completed in.
            clearStatCache(todo);
            todo.setCompleted(finished);
            updateTodo(todo.markModified());
        }
    }

    /**
     * Whether the same version of the todo (same uuid and update time) is stored.
     */
    public boolean exists(Todo todo) {
        Todo stored = getTodo(todo.getUuid());
        return stored != null && stored.getUpdatedAt() != null
                && stored.getUpdatedAt().equals(todo.getUpdatedAt());
    }

    /**
     * Whether the stored todo of the same uuid has changes not yet synced.
     */
    public boolean isDirty(Todo todo) {
        Todo stored = getTodo(todo.getUuid());
        return stored != null && stored.isDirty();
    }

    /**
     * Marks every stored todo as changed (to be sent by the next sync) or as in step.
     */
    public void setDirty(boolean dirty) {
        ContentValues values = new ContentValues();
        values.put("dirty", dirty);
        db().update("todos", values, null, null);
    }

    /**
     * The uuids of the stored todo order, first to last.
     */
    public List<String> getOrder() {
        List<String> order = new ArrayList<>();
        try (Cursor cursor = db().query("todo_order", new String[]{"uuid"}, null, null, null, null,
                "position")) {
            while (cursor.moveToNext()) {
                order.add(cursor.getString(0));
            }
        }
        return order;
    }

    public void setOrder(List<String> uuids) {
        // One transaction, so a failed insert rolls back the delete too and the old order is kept.
        // Duplicate uuids keep their last position through CONFLICT_REPLACE on the uuid key: [a,
        // b, a] stores a at 2 and b at 1.
        db().beginTransaction();
        try {
            clearOrder();
            for (int i = 0; i < uuids.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("uuid", uuids.get(i));
                values.put("position", i);
                db().insertWithOnConflict("todo_order", null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
            }
            db().setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached; otherwise the
            // delete and inserts are undone.
            db().endTransaction();
        }
    }

    public void clearOrder() {
        db().delete("todo_order", null, null);
    }

    /**
     * Todos completed in the last 28 days, today included.
     */
    public List<Todo> getRecentTodos() {
        return getDaysTodos(0);
    }

    /**
     * Todos completed in the 28 days before the last 28.
     */
    public List<Todo> getPreviousRecentTodos() {
        return getDaysTodos(28);
    }

    /**
     * Todos completed in the month (Calendar.MONTH, 0-11).
     */
    public List<Todo> getTodosOf(int year, int month) {
        Calendar start = new CalendarDate(year, month, 1).getCalendar();
        Calendar end = (Calendar) start.clone();
        // Adding one month lets Calendar roll December into January of the next year.
        end.add(Calendar.MONTH, 1);
        return getDoneBetween(start, end);
    }

    public List<Todo> getPreviousTodosOf(int year, int month) {
        Calendar start = new CalendarDate(year, month, 1).getCalendar();
        // Stepping back from January (0) gives December (11) of the previous year, carried into
        // YEAR by Calendar.
        start.add(Calendar.MONTH, -1);
        return getTodosOf(start.get(Calendar.YEAR), start.get(Calendar.MONTH));
    }

    /**
     * Todos completed in the month that carry the tag (any tag when it is null).
     */
    public int countTodos(int year, int month, Tag tag) {
        int count = 0;
        for (Todo todo : getTodosOf(year, month)) {
            if (tag == null || tag.matches(todo)) {
                count++;
            }
        }
        return count;
    }

    private List<Todo> getDaysTodos(int daysBack) {
        Calendar end = new CalendarDate(Calendar.getInstance()).getCalendar();
        // end is today's date plus 1 - daysBack days and start is 28 days before end: daysBack 0
        // gives [today-27, today+1), daysBack 28 gives [today-55, today-27).
        end.add(Calendar.DAY_OF_MONTH, 1 - daysBack);
        Calendar start = (Calendar) end.clone();
        start.add(Calendar.DAY_OF_MONTH, -28);
        return getDoneBetween(start, end);
    }

    private List<Todo> getDoneBetween(Calendar start, Calendar end) {
        return query(DONE + " AND completed_ms >= ? AND completed_ms < ?", new String[]{
                String.valueOf(start.getTimeInMillis()), String.valueOf(end.getTimeInMillis())});
    }

    private List<Todo> query(String selection, String[] args) {
        List<Todo> todos = new ArrayList<>();
        try (Cursor cursor = db().query("todos", null, selection, args, null, null, "created_at")) {
            while (cursor.moveToNext()) {
                todos.add(Todo.fromCursor(cursor));
            }
        }
        return todos;
    }
}

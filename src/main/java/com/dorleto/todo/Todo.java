package com.dorleto.todo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dorleto.R;
import com.dorleto.data.TodoRepository;
import com.dorleto.tag.Tag;
import com.timeformat.util.TimeFormatUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * A todo or, with a parent, a sub-todo. Field names are the sync JSON names; times are
 * TimeFormatUtils timestamp strings. dirty marks a local change that the next sync sends.
 */
public class Todo {

    private String uuid;
    private String title;
    private String note;
    private String parent_uuid;
    private ArrayList<String> sub_todos = new ArrayList<>();
    private boolean pinned;
    private boolean completed;
    private String completed_at;
    private boolean deleted;
    private String due_at;
    private int repeat_type;
    private int expected_pomo_count;
    private String created_at;
    private String updated_at;

    private transient boolean dirty;
    private transient boolean selected;
    private transient boolean savedCompleted;
    private transient List<Todo> subTodos = new ArrayList<>();

    public Todo(String uuid) {
        this.uuid = uuid;
        created_at = TimeFormatUtils.nowTime();
        updated_at = created_at;
        dirty = true;
    }

    public Todo(String title, boolean completed) {
        this(title, completed, false);
    }

    public Todo(String title, boolean completed, boolean pinned) {
        this(UUID.randomUUID().toString());
        this.title = title;
        this.pinned = pinned;
        setCompleted(completed);
    }

    public Todo(Todo other) {
        uuid = other.uuid;
        title = other.title;
        note = other.note;
        parent_uuid = other.parent_uuid;
        sub_todos = other.sub_todos == null ? new ArrayList<>() : new ArrayList<>(other.sub_todos);
        pinned = other.pinned;
        completed = other.completed;
        completed_at = other.completed_at;
        deleted = other.deleted;
        due_at = other.due_at;
        repeat_type = other.repeat_type;
        expected_pomo_count = other.expected_pomo_count;
        created_at = other.created_at;
        updated_at = other.updated_at;
        dirty = other.dirty;
        selected = other.selected;
        savedCompleted = other.savedCompleted;
        subTodos = other.subTodos == null ? new ArrayList<>() : new ArrayList<>(other.subTodos);
    }

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void unpin() {
        pinned = false;
    }

    public boolean isCompleted() {
        return completed;
    }

    /**
     * Completing stamps the finish time; reopening clears it.
     */
    public void setCompleted(boolean completed) {
        if (completed && !this.completed) {
            completed_at = TimeFormatUtils.nowTime();
        } else if (!completed) {
            completed_at = null;
        }
        this.completed = completed;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * The time the todo was completed, or null while it is open.
     */
    public Calendar getFinishedCalendar() {
        return toCalendar(completed_at);
    }

    /**
     * The four-hour period of the day (0-5) in which the todo was completed.
     */
    public int getTimeSlot() {
        return getFinishedCalendar().get(Calendar.HOUR_OF_DAY) / 4;
    }

    public void setParentUuid(String parentUuid) {
        parent_uuid = parentUuid;
    }

    /**
     * A sub-todo is linked to its parent todo.
     */
    public boolean hasLinkedTodo() {
        // TextUtils.isEmpty treats both null and the empty string as no parent.
        return !TextUtils.isEmpty(parent_uuid);
    }

    public String getLinkedTodoId() {
        return parent_uuid;
    }

    public void setSubTodoIds(ArrayList<String> subTodoIds) {
        sub_todos = new ArrayList<>(subTodoIds);
    }

    /**
     * Loads the stored sub-todos, so that getSubTodos lists them while the todo is edited.
     */
    public void prepareForEdit() {
        subTodos = TodoRepository.getInstance().getSubTodos(uuid);
        Collections.sort(subTodos, (a, b) -> sub_todos.indexOf(a.uuid) - sub_todos.indexOf(b.uuid));
    }

    public List<Todo> getSubTodos() {
        return subTodos;
    }

    /**
     * The due date is also the reminder time; null clears both.
     */
    public void setDueDate(String dueAt) {
        due_at = dueAt;
    }

    public Calendar getDueDate() {
        return toCalendar(due_at);
    }

    public String getDueDateText() {
        Calendar due = getDueDate();
        // Empty text when there is no due date; otherwise a medium date with a short time, in the
        // default locale.
        return due == null ? "" : DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
                .format(due.getTime());
    }

    public boolean hasReminder() {
        return due_at != null;
    }

    public int getRepeatType() {
        return repeat_type;
    }

    public void setRepeatType(int repeatType) {
        repeat_type = repeatType;
    }

    /**
     * Indexed by repeat type: 0 is no repeat.
     */
    public static String[] getRepeatOptions(Context context) {
        return context.getResources().getStringArray(R.array.data_todo_repeat_options);
    }

    public String getRepeatText(Context context) {
        // repeat_type indexes the resource array directly, so it must be less than the array's
        // length.
        return getRepeatOptions(context)[repeat_type];
    }

    public int getExpectedPomoCount() {
        return expected_pomo_count;
    }

    public void setExpectedPomoCount(int count) {
        expected_pomo_count = count;
    }

    /**
     * The "#word" tags of the title.
     */
    public HashSet<String> getTagKeys() {
        return new HashSet<>(Tag.parse(title));
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void clearState() {
        selected = false;
    }

    /**
     * True when the todo was completed or reopened here and that is not stored yet.
     */
    public boolean needsSave() {
        return completed != savedCompleted;
    }

    public void markDirty() {
        dirty = true;
    }

    public Todo markModified() {
        // Unlike markDirty, this also restamps updated_at, and it returns this so the result can
        // go straight into an update call, as the adapter does.
        updated_at = TimeFormatUtils.nowTime();
        dirty = true;
        return this;
    }

    /**
     * Takes the todo as in step with the server.
     */
    public void resetSync() {
        dirty = false;
    }

    public boolean isDirty() {
        return dirty;
    }

    public String getUpdatedAt() {
        return updated_at;
    }

    /**
     * Same content, sync state and selection aside.
     */
    public boolean isSameAs(Todo other) {
        // Leaves out completed_at, created_at, updated_at and the transient fields, so two copies
        // that differ only in timestamps count as the same.
        return other != null && TextUtils.equals(uuid, other.uuid)
                && TextUtils.equals(title, other.title) && TextUtils.equals(note, other.note)
                && TextUtils.equals(parent_uuid, other.parent_uuid)
                && Objects.equals(sub_todos, other.sub_todos) && pinned == other.pinned
                && completed == other.completed && deleted == other.deleted
                && TextUtils.equals(due_at, other.due_at) && repeat_type == other.repeat_type
                && expected_pomo_count == other.expected_pomo_count;
    }

    public ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put("uuid", uuid);
        values.put("title", title);
        values.put("note", note);
        values.put("parent_uuid", parent_uuid);
        values.put("sub_todos", sub_todos == null ? "" : TextUtils.join(",", sub_todos));
        values.put("pinned", pinned);
        values.put("completed", completed);
        values.put("completed_at", completed_at);
        values.put("completed_ms", TimeFormatUtils.toMillis(completed_at));
        values.put("deleted", deleted);
        values.put("due_at", due_at);
        values.put("repeat_type", repeat_type);
        values.put("expected_pomo_count", expected_pomo_count);
        values.put("created_at", created_at);
        values.put("updated_at", updated_at);
        // Stores dirty so that an unsynced change survives a restart.
        values.put("dirty", dirty);
        return values;
    }

    public static Todo fromCursor(Cursor c) {
        return new Todo(c);
    }

    private Todo(Cursor c) {
        uuid = c.getString(c.getColumnIndexOrThrow("uuid"));
        title = c.getString(c.getColumnIndexOrThrow("title"));
        note = c.getString(c.getColumnIndexOrThrow("note"));
        parent_uuid = c.getString(c.getColumnIndexOrThrow("parent_uuid"));
        String subTodos = c.getString(c.getColumnIndexOrThrow("sub_todos"));
        if (!TextUtils.isEmpty(subTodos)) {
            for (String id : subTodos.split(",")) {
                sub_todos.add(id);
            }
        }
        pinned = c.getInt(c.getColumnIndexOrThrow("pinned")) != 0;
        completed = c.getInt(c.getColumnIndexOrThrow("completed")) != 0;
        // Records the stored completion state so that needsSave can detect a later local toggle.
        savedCompleted = completed;
        completed_at = c.getString(c.getColumnIndexOrThrow("completed_at"));
        deleted = c.getInt(c.getColumnIndexOrThrow("deleted")) != 0;
        due_at = c.getString(c.getColumnIndexOrThrow("due_at"));
        repeat_type = c.getInt(c.getColumnIndexOrThrow("repeat_type"));
        expected_pomo_count = c.getInt(c.getColumnIndexOrThrow("expected_pomo_count"));
        created_at = c.getString(c.getColumnIndexOrThrow("created_at"));
        updated_at = c.getString(c.getColumnIndexOrThrow("updated_at"));
        dirty = c.getInt(c.getColumnIndexOrThrow("dirty")) != 0;
    }

    /**
     * Null passes through as null, which callers read as "no time set"; otherwise returns a
     * Calendar in the default time zone at the parsed instant.
     */
    private static Calendar toCalendar(String time) {
        if (time == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(TimeFormatUtils.toMillis(time));
        return calendar;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Todo && TextUtils.equals(((Todo) o).uuid, uuid);
    }

    @Override
    public int hashCode() {
        return uuid == null ? 0 : uuid.hashCode();
    }
}

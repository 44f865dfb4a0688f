/*
 * Holds one pomo record and converts it between the object, a ContentValues row for the local
 * database (toValues) and a Cursor row read back (fromCursor). The dirty flag is set by both
 * public constructors and by markUpdated, and cleared by resetSync. Unlike count and used, dirty
 * is also written by toValues and restored from the cursor. Identity is the uuid alone, so equals
 * and hashCode treat two copies of one record as the same pomo whatever their other fields hold.
 */
package com.dorleto.pomo;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.dorleto.tag.Tag;
import com.dorleto.utils.CalendarDate;
import com.timeformat.util.TimeFormatUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

/**
 * A finished or interrupted pomo. Field names are the sync JSON names; times are TimeFormatUtils
 * timestamp strings. dirty marks a local change that the next sync sends.
 */
public class Pomo {

    private String uuid;
    private String description;
    private String started_at;
    private String ended_at;
    private List<String> todo_uuids = new ArrayList<>();
    private boolean interrupted;
    private boolean deleted;
    private boolean manual;
    private long duration;
    private String created_at;
    private String updated_at;

    private transient boolean dirty;
    private transient int count = 1;
    private transient boolean used;

    /**
     * All four timestamps start as the same now value, so a fresh pomo spans zero time until its
     * start and end are set; dirty starts true so the new record goes out at the next sync.
     */
    public Pomo(String description) {
        uuid = UUID.randomUUID().toString();
        this.description = description;
        created_at = TimeFormatUtils.nowTime();
        updated_at = created_at;
        started_at = created_at;
        ended_at = created_at;
        dirty = true;
    }

    /**
     * startTime and endTime are TimeFormatUtils timestamps; the dates are only their days, which
     * the times already hold.
     */
    public Pomo(String description, String startDate, String endDate, String startTime,
            String endTime, String createdAt, String updatedAt) {
        // Chaining first gives the pomo its random uuid and dirty flag, then the given timestamps
        // replace the now values.
        this(description);
        started_at = startTime;
        ended_at = endTime;
        created_at = createdAt;
        updated_at = updatedAt;
    }

    public String getUuid() {
        return uuid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStartTime() {
        return started_at;
    }

    public void setStartTime(String startTime) {
        started_at = startTime;
    }

    /**
     * How many pomos of the same description a list row stands for.
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Copies the list, so later changes to the caller's list do not reach the pomo; a null list
     * throws NullPointerException. Returns this for chaining, like setManual and setInterrupted.
     */
    public Pomo setTodoIds(List<String> todoIds) {
        todo_uuids = new ArrayList<>(todoIds);
        return this;
    }

    /**
     * Added by hand, with its own time range, rather than timed.
     */
    public Pomo setManual(boolean manual) {
        this.manual = manual;
        return this;
    }

    /**
     * Given up before its end.
     */
    public Pomo setInterrupted(boolean interrupted) {
        this.interrupted = interrupted;
        return this;
    }

    /**
     * Its length in minutes.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * The start time.
     */
    public Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(TimeFormatUtils.toMillis(started_at));
        return calendar;
    }

    /**
     * The day it started.
     */
    public CalendarDate getDate() {
        return new CalendarDate(getCalendar());
    }

    /**
     * The four-hour period of the day (0-5) in which it started.
     */
    public int getTimeSlot() {
        // Integer division of the 0-23 hour by 4: 14:30 gives 14 / 4 = 3, and 23:59 gives 5.
        return getCalendar().get(Calendar.HOUR_OF_DAY) / 4;
    }

    /**
     * The "#word" tags of the description.
     */
    public HashSet<String> getTagKeys() {
        return new HashSet<>(Tag.parse(description));
    }

    /**
     * Its description has been picked again from the history.
     */
    public void markUsed() {
        used = true;
    }

    /**
     * Meant for local edits: stamps updated_at with the current time and sets dirty so the next
     * sync sends the change; nothing is stored until toValues is written.
     */
    public void markUpdated() {
        updated_at = TimeFormatUtils.nowTime();
        dirty = true;
    }

    /**
     * Takes the pomo as in step with the server.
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

    public ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put("uuid", uuid);
        values.put("description", description);
        values.put("started_at", started_at);
        values.put("started_ms", TimeFormatUtils.toMillis(started_at));
        values.put("ended_at", ended_at);
        values.put("todo_uuids", todo_uuids == null ? "" : TextUtils.join(",", todo_uuids));
        // ContentValues booleans land in SQLite as 1 or 0, which is why the Cursor constructor
        // reads them with getInt != 0.
        values.put("interrupted", interrupted);
        values.put("deleted", deleted);
        values.put("manual", manual);
        values.put("duration", duration);
        values.put("created_at", created_at);
        values.put("updated_at", updated_at);
        values.put("dirty", dirty);
        return values;
    }

    public static Pomo fromCursor(Cursor c) {
        return new Pomo(c);
    }

    /**
     * Reads every column by name, so column order in the query does not matter; a missing column
     * throws IllegalArgumentException. count keeps its initial 1 and used stays false.
     */
    private Pomo(Cursor c) {
        description = c.getString(c.getColumnIndexOrThrow("description"));
        uuid = c.getString(c.getColumnIndexOrThrow("uuid"));
        started_at = c.getString(c.getColumnIndexOrThrow("started_at"));
        ended_at = c.getString(c.getColumnIndexOrThrow("ended_at"));
        String todoUuids = c.getString(c.getColumnIndexOrThrow("todo_uuids"));
        // TextUtils.isEmpty covers both a null and an empty column. The split result is wrapped in
        // an ArrayList because Arrays.asList alone gives a fixed-size list that could not grow.
        todo_uuids = TextUtils.isEmpty(todoUuids) ? new ArrayList<>()
                : new ArrayList<>(Arrays.asList(todoUuids.split(",")));
        interrupted = c.getInt(c.getColumnIndexOrThrow("interrupted")) != 0;
        deleted = c.getInt(c.getColumnIndexOrThrow("deleted")) != 0;
        manual = c.getInt(c.getColumnIndexOrThrow("manual")) != 0;
        duration = c.getLong(c.getColumnIndexOrThrow("duration"));
        created_at = c.getString(c.getColumnIndexOrThrow("created_at"));
        updated_at = c.getString(c.getColumnIndexOrThrow("updated_at"));
        dirty = c.getInt(c.getColumnIndexOrThrow("dirty")) != 0;
    }

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two null uuids as equal, which matches hashCode giving 0 for a
        // null uuid.
        return o instanceof Pomo && TextUtils.equals(((Pomo) o).uuid, uuid);
    }

    @Override
    public int hashCode() {
        return uuid == null ? 0 : uuid.hashCode();
    }
}

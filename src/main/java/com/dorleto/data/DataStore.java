/*
 * Reads and writes rows of the pomos table through DatabaseHelper's database, fetched anew on
 * every call. Range queries turn dates into a window on started_ms that includes the start and
 * excludes the end. Every read goes through query, which builds a Pomo from each cursor row.
 * savePomo and updatePomo both clear the pomo's stats cache through CacheClearHelper. Delete and
 * restore only flip the deleted flag, so rows are never removed here. The dirty flag and
 * updated_at are what getDirtyPomos, exists, isDirty and setDirty expose for sync.
 */
package com.dorleto.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorleto.pomo.Pomo;
import com.dorleto.utils.CalendarDate;
import com.dorleto.utils.stathelper.CacheClearHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The pomos, in the app's SQLite database. "Pomos" alone are the finished ones that are not
 * deleted; interrupted pomos are listed apart.
 */
public class DataStore {

    /**
     * Filter shared by every "pomo" query; interrupted and deleted rows fall outside it.
     */
    private static final String FINISHED = "interrupted = 0 AND deleted = 0";
    private static final DataStore instance = new DataStore();

    public static DataStore getInstance() {
        return instance;
    }

    private SQLiteDatabase db() {
        return DatabaseHelper.getDatabase();
    }

    /**
     * The day's pomos, oldest first, in a list the caller may change.
     */
    public List<Pomo> getPomos(CalendarDate date) {
        Calendar start = date.getCalendar();
        Calendar end = date.getCalendar();
        // Calendar.add by one day keeps the wall-clock time, so across a daylight-saving change
        // the window is 23 or 25 hours rather than 24.
        end.add(Calendar.DAY_OF_MONTH, 1);
        return getPomosBetween(start.getTimeInMillis(), end.getTimeInMillis());
    }

    /**
     * Counts by loading the whole day's list.
     */
    public int getDayPomoCount(CalendarDate date) {
        return getPomos(date).size();
    }

    /**
     * Pomos of the week holding the date, the week starting on the date's first day of week.
     */
    public int getWeekPomoCount(CalendarDate date) {
        Calendar start = date.getCalendar();
        // Steps back to the week's first day. With Monday (2) as first day and a Thursday (5): (5
        // - 2 + 7) % 7 = 3 days back. The +7 keeps the value non-negative: a Sunday (1) with
        // Monday first gives (1 - 2 + 7) % 7 = 6.
        start.add(Calendar.DAY_OF_MONTH,
                -((start.get(Calendar.DAY_OF_WEEK) - start.getFirstDayOfWeek() + 7) % 7));
        // Cloned so that moving end does not move start.
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_MONTH, 7);
        return getPomosBetween(start.getTimeInMillis(), end.getTimeInMillis()).size();
    }

    /**
     * month is Calendar.MONTH, 0-11.
     */
    public int getMonthPomoCount(int year, int month) {
        return getPomos(year, month).size();
    }

    /**
     * month is Calendar.MONTH, 0-11.
     */
    public List<Pomo> getPomos(int year, int month) {
        Calendar start = new CalendarDate(year, month, 1).getCalendar();
        Calendar end = (Calendar) start.clone();
        // Adding one month lets Calendar roll December (11) into January of the next year.
        end.add(Calendar.MONTH, 1);
        return getPomosBetween(start.getTimeInMillis(), end.getTimeInMillis());
    }

    public List<Pomo> getPreviousMonthPomos(int year, int month) {
        Calendar start = new CalendarDate(year, month, 1).getCalendar();
        // Stepping back from January (0) gives December (11), and Calendar carries the change into
        // YEAR.
        start.add(Calendar.MONTH, -1);
        return getPomos(start.get(Calendar.YEAR), start.get(Calendar.MONTH));
    }

    /**
     * The last 28 days, today included.
     */
    public List<Pomo> getRecentDaysPomos() {
        return getDaysPomos(0);
    }

    /**
     * The 28 days before the last 28.
     */
    public List<Pomo> getPreviousRecentDaysPomos() {
        return getDaysPomos(28);
    }

    private List<Pomo> getDaysPomos(int daysBack) {
        // end is today's date plus 1 - daysBack days, and start is 28 days before end. Example:
        // daysBack 0 gives [today-27, today+1), which includes today. daysBack 28 gives [today-55,
        // today-27), the 28 days just before.
        Calendar end = new CalendarDate(Calendar.getInstance()).getCalendar();
        end.add(Calendar.DAY_OF_MONTH, 1 - daysBack);
        Calendar start = (Calendar) end.clone();
        start.add(Calendar.DAY_OF_MONTH, -28);
        return getPomosBetween(start.getTimeInMillis(), end.getTimeInMillis());
    }

    /**
     * Pomos started from start (included) to end (excluded), in milliseconds, oldest first.
     */
    public List<Pomo> getPomosBetween(long start, long end) {
        // started_ms carries the pomos_started index, which this range and ordering can use.
        return query(FINISHED + " AND started_ms >= ? AND started_ms < ?",
                new String[]{String.valueOf(start), String.valueOf(end)}, "started_ms", null);
    }

    /**
     * The latest pomos, newest first.
     */
    public List<Pomo> getRecentPomos(int count) {
        // count goes in as the LIMIT, and the DESC order puts the newest first.
        return query(FINISHED, null, "started_ms DESC", String.valueOf(count));
    }

    /**
     * Interrupted pomos that are not deleted, newest first.
     */
    public List<Pomo> getInterruptedPomos() {
        return query("interrupted = 1 AND deleted = 0", null, "started_ms DESC", null);
    }

    /**
     * Pomos changed here since the last sync, deleted ones included.
     */
    public List<Pomo> getDirtyPomos() {
        // No deleted filter, so pomos moved to the trash are still reported as changed.
        return query("dirty = 1", null, "started_ms", null);
    }

    /**
     * The stored pomo of that uuid, or null.
     */
    public Pomo get(String uuid) {
        // uuid is the primary key, so at most one row matches.
        List<Pomo> pomos = query("uuid = ?", new String[]{uuid}, null, null);
        return pomos.isEmpty() ? null : pomos.get(0);
    }

    /**
     * Whether the same version of the pomo (same uuid and update time) is stored.
     */
    public boolean exists(Pomo pomo) {
        Pomo stored = get(pomo.getUuid());
        // A stored row with no update time never counts as the same version, even when the given
        // pomo has none either.
        return stored != null && stored.getUpdatedAt() != null
                && stored.getUpdatedAt().equals(pomo.getUpdatedAt());
    }

    /**
     * Whether the stored pomo of the same uuid has changes not yet synced.
     */
    public boolean isDirty(Pomo pomo) {
        Pomo stored = get(pomo.getUuid());
        return stored != null && stored.isDirty();
    }

    /**
     * Stores the pomo, in place of any stored one of the same uuid.
     */
    public void savePomo(Pomo pomo) {
        // CONFLICT_REPLACE removes any row with the same uuid and inserts the new one, so an
        // existing pomo is overwritten whole.
        db().insertWithOnConflict("pomos", null, pomo.toValues(), SQLiteDatabase.CONFLICT_REPLACE);
        CacheClearHelper.clearCacheOf(pomo);
    }

    /**
     * Writes the pomo over its stored version.
     */
    public void updatePomo(Pomo pomo) {
        // Matches on uuid only; if no row has that uuid nothing is written, but the cache is still
        // cleared.
        db().update("pomos", pomo.toValues(), "uuid = ?", new String[]{pomo.getUuid()});
        CacheClearHelper.clearCacheOf(pomo);
    }

    public void deletePomo(Pomo pomo) {
        // The row stays in the table with deleted set. markUpdated runs before the write, so the
        // stored row carries both changes.
        pomo.setDeleted(true);
        pomo.markUpdated();
        updatePomo(pomo);
    }

    public void restorePomo(Pomo pomo) {
        pomo.setDeleted(false);
        pomo.markUpdated();
        updatePomo(pomo);
    }

    /**
     * Marks every stored pomo as changed (to be sent by the next sync) or as in step.
     */
    public void setDirty(boolean dirty) {
        ContentValues values = new ContentValues();
        // With a null where clause every row is updated, deleted ones included.
        values.put("dirty", dirty);
        db().update("pomos", values, null, null);
    }

    private List<Pomo> query(String selection, String[] args, String orderBy, String limit) {
        List<Pomo> pomos = new ArrayList<>();
        // try-with-resources closes the cursor even if Pomo.fromCursor throws. args and limit may
        // be null.
        try (Cursor cursor = db().query("pomos", null, selection, args, null, null, orderBy, limit)) {
            while (cursor.moveToNext()) {
                pomos.add(Pomo.fromCursor(cursor));
            }
        }
        return pomos;
    }
}

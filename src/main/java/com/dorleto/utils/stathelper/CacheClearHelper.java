package com.dorleto.utils.stathelper;

import com.anupcowkur.reservoir.Reservoir;
import com.anupcowkur.reservoir.ReservoirClearCallback;
import com.dorleto.pomo.Pomo;
import com.dorleto.tag.Tag;
import com.dorleto.todo.Todo;
import com.dorleto.setting.AppSettings;
import com.dorleto.utils.GlobalContext;
import com.dorleto.utils.stathelper.goal.GoalStatReservoir;
import com.dorleto.utils.stathelper.stat.StatReservoir;
import com.dorleto.utils.stathelper.stat.todo.StatTodoReservoir;
import com.dorleto.utils.stathelper.year.YearStatReservoir;

import java.util.Calendar;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

public class CacheClearHelper {

    public static void clearCacheOf(final Pomo pomo) {
        if (GlobalContext.isStatCacheDisabled()) {
            return;
        }


        final int y = pomo.getDate().getYear();
        final int m = pomo.getDate().getMonth();
        final HashSet<String> tagKeySet = pomo.getTagKeys();
        final boolean isRecentDay = isRecentDay(pomo.getDate().getTimeInMillis()); //判断是否是最近 28 天的记录

        clearCacheIn(y, m, tagKeySet, isRecentDay);
    }


    public static void clearCacheOf(final Todo todo) {
        if (GlobalContext.isStatCacheDisabled()) {
            return;
        }

        final int y = todo.getFinishedCalendar().get(Calendar.YEAR);
        final int m = todo.getFinishedCalendar().get(Calendar.MONTH);
        final HashSet<String> tagKeySet = todo.getTagKeys();
        final boolean isRecentDay = isRecentDay(todo.getFinishedCalendar().getTimeInMillis());
        clearCacheIn(y, m, tagKeySet, isRecentDay);
    }


    /**
     * 检测是否已经过了第二天
     * 检测当前的日子与本地缓存的日子相同
     * 如果不同,则清除当月及最近 28 天的缓存
     */
    public static void clearCacheOnNextDay() {

        String todayDate = CacheClearHelper.generateTodayDate();
        /** 日期变化了 */
        if (!todayDate.equals(AppSettings.getLastCacheClearDate())) {
            // The new date is saved before clearing, so a later call on the same day finds a match
            // and skips the deletion.
            AppSettings.setLastCacheClearDate(todayDate);
            Calendar calendar = Calendar.getInstance();
            // No tag set is passed, so only the all-tag month and recent entries are removed here;
            // per-tag entries stay cached.
            clearCacheIn(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), null, true);
        }
    }

    /**
     * Month is the zero-based Calendar.MONTH, so the fifth of March gives year/2/5; the string is
     * only compared for equality with the stored one.
     */
    public static String generateTodayDate() {
        Calendar calendar = Calendar.getInstance();
        StringBuilder todayDate = new StringBuilder();
        todayDate.append(calendar.get(Calendar.YEAR))
                .append("/").append(calendar.get(Calendar.MONTH))
                .append("/").append(calendar.get(Calendar.DAY_OF_MONTH));
        return todayDate.toString();
    }

    public static void clearCacheIn(
            int year,
            int month,
            HashSet<String> tagKeySet,
            boolean isRecentDay
    ) {

        // The year and goal caches are dropped on every call, whatever the month, tag or recency.
        YearStatReservoir.deleteYearStatObject(year, null);

        GoalStatReservoir.deleteGoalCache();

        // A null Tag selects the all-tag keys, which StatKeySerializer writes with its null tag
        // marker.
        Tag TAG_FOR_ALL = null;

        // 01. no tag
        deletePomoAndTodoStatObject(
                StatKeySerializer.getStatObjectKey(year, month, TAG_FOR_ALL),
                StatKeySerializer.getStatTodoObjectKey(year, month, TAG_FOR_ALL)
        );

        if (isRecentDay) {
            deletePomoAndTodoStatObject(
                    StatKeySerializer.getRecentStatObjectKey(TAG_FOR_ALL),
                    StatKeySerializer.getRecentStatTodoObjectKey(TAG_FOR_ALL)
            );
        }

        // 02.tag
        if (tagKeySet != null) {
            // Each tag key goes through StatKeySerializer's String overloads, which turn it into a
            // Tag before building the month and recent keys.
            for (String tagKey : tagKeySet) {
                deletePomoAndTodoStatObject(
                        StatKeySerializer.getStatObjectKey(year, month, tagKey),
                        StatKeySerializer.getStatTodoObjectKey(year, month, tagKey)
                );
                if (isRecentDay) {
                    deletePomoAndTodoStatObject(
                            StatKeySerializer.getRecentStatObjectKey(tagKey),
                            StatKeySerializer.getRecentStatTodoObjectKey(tagKey)
                    );
                }
            }
        }
    }


    private static void deletePomoAndTodoStatObject(String pomoStatKey, String todoStatKey) {
        // pomo
        StatReservoir.deleteStatObject(pomoStatKey, null);
        // todo
        StatTodoReservoir.deleteStatTodoObject(todoStatKey, null);
    }


    private static boolean isRecentDay(long ts) {
        // The boundary counts as recent because the test is <=: a record exactly the window length
        // old is still cleared from the recent entries.
        long now = System.currentTimeMillis();
        // 小于等于 28 天
        return (now - ts) <= TimeUnit.DAYS.toMillis(StatReservoir.STAT_RECENT_DAYS_NUM);
    }


    /**
     * A synchronous exception and a failure reported by the callback both end in onDeleted(false);
     * a null listener is simply not called.
     */
    public static void deleteAllCache(final StatReservoir.OnDeletedListener listener) {
        try {
            Reservoir.clearAsync(new ReservoirClearCallback() {
                @Override
                public void onSuccess() {
                    if (listener != null) { listener.onDeleted(true); }
                }

                @Override
                public void onFailure(Exception e) {
                    if (listener != null) { listener.onDeleted(false); }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) { listener.onDeleted(false); }
        }
    }


    public static void deleteAllCache() {
        deleteAllCache(null);
    }
}

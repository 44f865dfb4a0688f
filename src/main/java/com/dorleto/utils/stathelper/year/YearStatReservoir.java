package com.dorleto.utils.stathelper.year;

import com.anupcowkur.reservoir.Reservoir;
import com.errorreport.handler.ErrorHandler;
import com.dorleto.setting.AppSettings;
import com.dorleto.utils.rx.EmptySubscriber;
import com.dorleto.utils.CalendarDate;
import com.dorleto.utils.stathelper.MonthStatLineDataObject;
import com.dorleto.utils.stathelper.MonthStatObject;
import com.dorleto.data.DataStore;
import com.dorleto.data.TodoRepository;
import com.dorleto.pomo.Pomo;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 这一年的数据统计
 */
public class YearStatReservoir {
    /**
     * The year key is the prefix, then the year, then the user id, joined by this divider.
     * Splitting it yields the prefix, the year and the user id in that order, so index 1 is the
     * year.
     */
    private static final String YEAR_KEY_DIVIDER = "//";
    public static final String YEAR_STAT_OBJECT = "month_stat_object";

    /**
     * The user id is part of the key, so each user's years are cached and stamped separately.
     */
    public static String getYearStatObjectKey(int year) {
        return YEAR_STAT_OBJECT + YEAR_KEY_DIVIDER + year + YEAR_KEY_DIVIDER + AppSettings.getUserId();
    }

    public static String[] splitStatObjectKey(String key) {
        return key.split(YEAR_KEY_DIVIDER);
    }

    /**
     * The delete runs on the io scheduler, and the listener gets Reservoir's result on the main
     * thread. A null listener is allowed, and errors go to ErrorHandler.
     */
    public static void deleteYearStatObject(int year, final OnDeletedListener onDeletedListener) {
        String key = getYearStatObjectKey(year);
        Reservoir.deleteAsync(key)
                   .subscribeOn(Schedulers.io())
                   .observeOn(AndroidSchedulers.mainThread())
                   .subscribe(deleted -> {
                       if (onDeletedListener != null) {
                           onDeletedListener.onDeleted(deleted);
                       }
                   }, ErrorHandler::handle);
    }

    /**
     * Fires one asynchronous delete for each year from 2012 through the current year, with no
     * listener. The last-generation stamps in AppSettings are left in place, so only the missing
     * cache entry forces a rebuild.
     */
    public static void deleteAllYearStatObject() {
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int year = 2012; year <= thisYear; year++) {
            deleteYearStatObject(year, null);
        }
    }

    /**
     * Builds the key for the current user before taking the key-based path.
     */
    public static void getStatObject(int year, GetMonthStatObjectListener listener) {
        getStatObject(getYearStatObjectKey(year), listener);
    }

    /**
     * The cached object is used only if it exists and its key's last generation falls in the
     * current month of the current year. Otherwise the months are rebuilt, which also refreshes
     * the stamp.
     */
    public static void getStatObject(final String key, final GetMonthStatObjectListener listener) {
        boolean exists;
        // Reservoir.contains runs synchronously on the caller's thread. Any failure is treated as
        // "not cached", so the data is rebuilt instead of the call failing.
        try {
            exists = Reservoir.contains(key);
        } catch (Exception e) {
            timber.log.Timber.d("objectExists error: " + e.getMessage());
            ErrorHandler.handle(e);
            exists = false;
        }

        // The same Calendar first supplies today's month and year. It is then moved to the stored
        // stamp, so both values must be read before setTimeInMillis. For example, a cache stamped
        // in the previous month is rebuilt even though the entry exists.
        final Calendar thisMonth = Calendar.getInstance();
        final int m = thisMonth.get(Calendar.MONTH);
        final int y = thisMonth.get(Calendar.YEAR);
        thisMonth.setTimeInMillis(AppSettings.getLastStatTime(key));
        boolean isThisMonth = m == thisMonth.get(Calendar.MONTH) && y == thisMonth.get(Calendar.YEAR);

        if (exists && isThisMonth) {
            doIfExist(key, listener);
        } else {
            doIfNotExist(key, listener);
        }
    }

    private static void doIfExist(String key, final GetMonthStatObjectListener listener) {
        // Reservoir deserializes the entry into a YearObject on the io thread. The listener runs
        // on the main thread and is skipped when null.
        Reservoir.getAsync(key, YearObject.class).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                   .subscribe(yearObject -> {
                       if (listener != null) {
                           listener.onGetMonthStatObject(yearObject.getMonthStatObjectList());
                       }
                   }, ErrorHandler::handle);
    }

    /**
     * The listener is handed the list inside call(), before the result is handed to
     * Reservoir.putAsync, and runs on the main thread as in doIfExist. The EmptySubscriber
     * discards that result.
     */
    private static void doIfNotExist(final String key, final GetMonthStatObjectListener listener) {
        Observable.create(new Observable.OnSubscribe<YearObject>() {
            @Override
            public void call(Subscriber<? super YearObject> subscriber) {
                List<MonthStatObject> monthStatObjectList = generateMonthStatObject(key);
                if (listener != null) {
                    Observable.just(monthStatObjectList).observeOn(AndroidSchedulers.mainThread())
                              .subscribe(listener::onGetMonthStatObject, ErrorHandler::handle);
                }
                subscriber.onNext(new YearObject(monthStatObjectList));
                subscriber.onCompleted();
            }
        }).flatMap(yearObject -> Reservoir.putAsync(key, yearObject))
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new EmptySubscriber());
    }

    /**
     * For the current year, January through the current month are built. Every other year, earlier
     * or later, gets all twelve. For example, if today is in June (MONTH 5), the current year
     * yields six objects and a past year yields twelve.
     */
    private static List<MonthStatObject> generateMonthStatObject(String key) {
        List<MonthStatObject> ret = new ArrayList<>();

        String[] splits = splitStatObjectKey(key);
        // This relies on the key having the year at index 1, as produced by getYearStatObjectKey.
        int year = Integer.parseInt(splits[1]);

        Calendar thisDate = Calendar.getInstance();
        int thisYear = thisDate.get(Calendar.YEAR);
        int thisMonth = thisDate.get(Calendar.MONTH);

        for (int month = 0; month < 12; month++) {
            if (year != thisYear || month <= thisMonth) {
                MonthStatObject object = getMonthStatObject(year, month);
                ret.add(object);
            } else {
                break;
            }
        }

        // This stamp is what getStatObject compares against. It is kept per key, so generating a
        // past year leaves the current year's stamp alone.
        AppSettings.setLastStatTime(key, thisDate.getTimeInMillis());
        return ret;
    }

    private static MonthStatObject getMonthStatObject(int year, int month) {
        DataStore dataStore = DataStore.getInstance();
        List<Pomo> pomos = dataStore.getPomos(year, month);

        ArrayList<MonthStatLineDataObject> statLineDataObjectList = new ArrayList<>();
        //保留每周的统计
        ArrayList<Integer> eachWeekCount = new ArrayList<>();

        Calendar c = Calendar.getInstance();
        // 周一 or 周日为一周的第一天
        int firstDayOfWeek = AppSettings.getFirstDayOfWeek();
        c.setFirstDayOfWeek(firstDayOfWeek);
        // Only the date is set, so the time of day stays at now. The calendar sits on day 1 until
        // the weekly loop moves it.
        c.set(year, month, 1);
        int realDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);

        // 生成默认数据
        int week = 0;
        // There is one zeroed entry per actual day of the month, so each pomo's day must fall in
        // 1..realDays to be indexed.
        for (int iDay = 0; iDay < realDays; iDay++) {
            statLineDataObjectList.add(new MonthStatLineDataObject(0));
        }
        // 统计数据
        for (Pomo pomo : pomos) {
            statLineDataObjectList.get(pomo.getDate().getDay() - 1).addNum();
        }

        // 统计一周内的数据
        // 如果这周不是从开头开始(需要加上上月的数据)，则要把第二周作为第一个完整的周
        // 用后面一个月的第一周作为当前这个月的第最后一周
        boolean shouldDirectIntoSecondWeek = (c.get(Calendar.DAY_OF_WEEK) != c.getFirstDayOfWeek());
        int monthWeek = c.get(Calendar.WEEK_OF_MONTH);

        // Totals build up while WEEK_OF_MONTH stays equal to monthWeek and are pushed when it
        // changes. In a 30-day month starting on the week start, days 1–7, 8–14, 15–21 and 22–28
        // are pushed here, and days 29–30 remain open in week after the loop.
        for (int iDay = 0; iDay < realDays; iDay++) {
            // iDay+1以一天的开始为准
            c.set(Calendar.DAY_OF_MONTH, iDay + 1);
            int monthWeek2compare = c.get(Calendar.WEEK_OF_MONTH);
            if (monthWeek2compare == 1 && shouldDirectIntoSecondWeek) {
                //如果需要跳过这个月的第一周，则将第二周作为基准周
                monthWeek = 2;
                continue;
            }
            if (monthWeek == monthWeek2compare) {
                // 同样是这周的内容
                week += statLineDataObjectList.get(iDay).getNum();
            } else {
                // 换周了，前面的week结束了
                eachWeekCount.add(week);
                // 重置当前周的week
                week = statLineDataObjectList.get(iDay).getNum();
                // 更新当前周值
                monthWeek = monthWeek2compare;
            }

        }

        // 这个月整整月的最后那一周的数字
        // 如果这天是每周的第一天（设置好的每周第一天的值），则不加后面这一周了
        // 换句话说，如果这个月的最后一天(日历的最后一天）是这周，则把后面这周的包含影响的数据也统计入这个月
        Calendar tempCalendar = Calendar.getInstance();
        // This is the first day of the next month, with the same week-start setting as c.
        tempCalendar.setFirstDayOfWeek(AppSettings.getFirstDayOfWeek());
        tempCalendar.set(year, month, 1);
        tempCalendar.add(Calendar.MONTH, 1);
        tempCalendar.set(Calendar.DAY_OF_MONTH, 1);

        boolean needAccountFollowWeek = false;

        // If the next month does not begin on a week start, the last week spills into it. Pomos
        // from that month's first day to the end of the spilling week are then added to the
        // still-open week.
        if (tempCalendar.get(Calendar.DAY_OF_WEEK) != c.getFirstDayOfWeek()) {
            needAccountFollowWeek = true;
        }

        if (needAccountFollowWeek) {
            // The time is zeroed so the range starts at midnight rather than at the current time
            // of day.
            tempCalendar.set(Calendar.HOUR_OF_DAY, 0);
            tempCalendar.set(Calendar.MINUTE, 0);
            tempCalendar.set(Calendar.SECOND, 0);
            tempCalendar.set(Calendar.MILLISECOND, 0);
            long start = tempCalendar.getTimeInMillis();
            // Example with Monday (2) as the week start and a next month beginning on Wednesday
            // (4). It moves -2 days to Monday, +6 to Sunday, then +1 to the following Monday at
            // 00:00. The range is Wednesday 00:00 up to that Monday. One beginning on Sunday (1)
            // moves -6 days, so the range is that Sunday alone.
            tempCalendar.add(Calendar.DAY_OF_WEEK, -((tempCalendar.get(Calendar.DAY_OF_WEEK)
                    - tempCalendar.getFirstDayOfWeek() + 7) % 7));
            tempCalendar.add(Calendar.DAY_OF_YEAR, 6);
            // 否则需要多加1天，因为这个时间是取不到的
            tempCalendar.add(Calendar.DAY_OF_YEAR, 1);
            List<Pomo> pomos2add = dataStore.getPomosBetween(start, tempCalendar.getTimeInMillis());
            week += pomos2add.size();
        }
        // The open week is always pushed, so eachWeekCount has at least one entry here.
        eachWeekCount.add(week);
        CalendarDate calendarDate = new CalendarDate(Calendar.getInstance());
        // For the current month, days after today are marked hidden. Trailing week totals for
        // weeks not yet reached are dropped. For example, if today is in week 3 of a 5-week month,
        // remain is 2 and the last two totals are removed.
        if (calendarDate.getYear() == year && calendarDate.getMonth() == month) {
            for (int iDay = statLineDataObjectList.size() - 1; iDay > calendarDate.getDay() - 1; iDay--) {
                statLineDataObjectList.get(iDay).setShown(false);
            }

            // 加上后面未来周的移除
            // 当前这一周
            int removedWeeks = 0;
            Calendar currentWeek = calendarDate.getCalendar();
            currentWeek.setFirstDayOfWeek(AppSettings.getFirstDayOfWeek());
            // 这个月还剩这么多周
            int remain = currentWeek.getActualMaximum(Calendar.WEEK_OF_MONTH) - currentWeek
                    .get(Calendar.WEEK_OF_MONTH);
            while (removedWeeks < remain) {
                // The size check keeps removal from failing if there are more remaining weeks than
                // pushed totals.
                if (eachWeekCount.size() > 0) {
                    eachWeekCount.remove(eachWeekCount.size() - 1);
                }
                removedWeeks++;
            }
        }

        // 完成一个月的统计
        int todoCount = TodoRepository.getInstance().countTodos(year, month, null);

        // pomos.size() counts only this month's pomos. Pomos added from the following month affect
        // only the last week total.
        return new MonthStatObject(statLineDataObjectList, pomos.size(), todoCount, year, month, eachWeekCount);
    }

    public interface OnDeletedListener {
        void onDeleted(boolean deleted);
    }

    public interface GetMonthStatObjectListener {
        void onGetMonthStatObject(List<MonthStatObject> monthStatObjects);
    }
}

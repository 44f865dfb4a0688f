/*
 * Builds pomo statistics and caches them in Reservoir under string keys that name either a
 * calendar month or the recent 28-day window, optionally narrowed to one tag. getObject picks the
 * key, and getStatObject decides whether the cached copy can be reused. doIfExist or doIfNotExist
 * then delivers the object to the listener on the Android main thread. generateStatObject does the
 * counting from DataStore pomos and records its run time in AppSettings, which the next freshness
 * check reads. Loading and generation run on the RxJava io scheduler.
 */
package com.dorleto.utils.stathelper.stat;

import com.anupcowkur.reservoir.Reservoir;
import com.errorreport.handler.ErrorHandler;
import com.dorleto.data.DataStore;
import com.dorleto.pomo.Pomo;
import com.dorleto.tag.Tag;
import com.dorleto.setting.AppSettings;
import com.dorleto.utils.CalendarDate;
import com.dorleto.utils.rx.EmptySubscriber;
import com.dorleto.utils.stathelper.BaseReservoir;
import com.dorleto.utils.stathelper.StatKeyDeserializer;
import com.dorleto.utils.stathelper.StatKeySerializer;
import com.dorleto.views.statistics.PieHelper;

import rx.functions.Func1;
import rx.Observable;
import rx.Subscriber;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * All members are static; formatFloat used below comes from BaseReservoir.
 */
public class StatReservoir extends BaseReservoir {

    /**
     * Length of the recent window in days, today included; it sets the line-chart slot count and
     * is the divisor for both recent averages.
     */
    public static final int STAT_RECENT_DAYS_NUM = 28;

    /**
     * The listener is skipped when null. Errors go to ErrorHandler.handle, so the listener is not
     * called on failure.
     */
    public static void deleteStatObject(String key, final OnDeletedListener listener) {
        // The delete runs on the io scheduler, and the listener gets Reservoir's success flag on
        // the main thread.
        Reservoir.deleteAsync(key)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(deleted -> {
                    if (listener != null) {
                        listener.onDeleted(deleted);
                    }
                }, ErrorHandler::handle);

    }

    /**
     * When recent is true, year and month are ignored and the rolling-window key is used.
     */
    public static void getObject(boolean recent, int year, int month, Tag tag, BaseStatObject.GetStatObjectListener listener) {
        if (recent) {
            getRecentStatObject(tag, listener);
        } else {
            getStatObject(year, month, tag, listener);
        }
    }

    private static void getRecentStatObject(Tag tag, BaseStatObject.GetStatObjectListener listener) {
        getStatObject(StatKeySerializer.getRecentStatObjectKey(tag), listener);
    }

    private static void getStatObject(int year, int month, Tag tag, BaseStatObject.GetStatObjectListener listener) {
        getStatObject(StatKeySerializer.getStatObjectKey(year, month, tag), listener);
    }

    private static void getStatObject(String key, BaseStatObject.GetStatObjectListener listener) {
        // If contains throws, exists stays false, so the object is regenerated rather than read.
        boolean exists = false;
        try {
            exists = Reservoir.contains(key);
        } catch (Exception e) {
            timber.log.Timber.d("objectExists error: " + e.getMessage());
            ErrorHandler.handle(e);
        }
        Calendar nowCal = Calendar.getInstance();
        int nowCalYear = nowCal.get(Calendar.YEAR);
        int nowCalDay = nowCal.get(Calendar.DAY_OF_YEAR);

        // AppSettings.getLastStatTime(key) holds the time this key was last generated, written at
        // the end of generateStatObject. A recent key cached on an earlier day is stale because the
        // 28-day window has moved. Month keys are reused whatever the date.
        nowCal.setTimeInMillis(AppSettings.getLastStatTime(key));
        // Compares calendar year and day of year, so a recent key generated at 23:59 counts as
        // stale one minute later.
        boolean sameDay = (nowCalYear == nowCal.get(Calendar.YEAR) && nowCalDay == nowCal.get(Calendar.DAY_OF_YEAR));
        boolean recentKey = StatKeyDeserializer.getInstance(key).isRecentKey();

        //recent data in a new day or not exist
        if (!exists || (!sameDay && recentKey)) {
            doIfNotExist(key, listener);
        } else {
            doIfExist(key, listener);
        }

    }

    private static void doIfExist(String key, final BaseStatObject.GetStatObjectListener listener) {
        // Reads on the io scheduler; a read failure goes to ErrorHandler and the listener is not
        // called.
        Reservoir.getAsync(key, BaseStatObject.class)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    if (listener != null) {
                        listener.onGetStatObject(o);
                    }
                }, ErrorHandler::handle);

    }

    /**
     * The listener receives the fresh object on the main thread, as in doIfExist, before it is
     * stored. The store result is dropped by EmptySubscriber.
     */
    private static void doIfNotExist(final String key, final BaseStatObject.GetStatObjectListener listener) {
        Observable.create(new Observable.OnSubscribe<BaseStatObject>() {
            @Override
            public void call(Subscriber<? super BaseStatObject> subscriber) {
                // subscribeOn(io) below applies to this OnSubscribe, so the counting in
                // generateStatObject runs off the main thread.
                BaseStatObject statObject = generateStatObject(key);
                if (listener != null) {
                    Observable.just(statObject).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(listener::onGetStatObject, ErrorHandler::handle);
                }

                subscriber.onNext(statObject);
                subscriber.onCompleted();
            }
        }).flatMap(new Func1<BaseStatObject, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(BaseStatObject statObject) {
                // Stores the fresh object under the same key so the next getStatObject finds it.
                return Reservoir.putAsync(key, statObject);
            }
        })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new EmptySubscriber());
    }

    /**
     * Computes every BaseStatObject field for the period and tag named by key. The pie chart uses
     * all pomos of the period. The area, line, bar and time charts use only pomos matching the
     * key's tag, or every pomo when there is no tag. Previous-period pomos are loaded only for the
     * change values.
     */
    private static BaseStatObject generateStatObject(String key) {
        DataStore dataStore = DataStore.getInstance();
        StatKeyDeserializer deserializer = StatKeyDeserializer.getInstance(key);
        //get pomos of current month
        boolean isRecent = deserializer.isRecentKey();
        List<Pomo> pomos;
        int year = 0;
        int month = 0;
        if (isRecent) {
            pomos = dataStore.getRecentDaysPomos();
        } else {
            year = deserializer.getYear();
            month = deserializer.getMonth();
            pomos = dataStore.getPomos(year, month);
        }
        BaseStatObject statObject = new BaseStatObject();
        Tag statTagFromKey = deserializer.getTag();

        // 饼图
        Map<String, Integer> tagHash = new HashMap<>();
        // A pomo with two tags adds one to each, so the pie total can exceed the number of pomos.
        for (Pomo pomo : pomos) {
            for (String tag : pomo.getTagKeys()) {
                if (tagHash.containsKey(tag)) {
                    tagHash.put(tag, tagHash.get(tag) + 1);
                } else {
                    tagHash.put(tag, 1);
                }
            }
        }

        // Ordered from highest count to lowest; see sortByValue for the tie order.
        Map<String, Integer> sortedTagHash = sortByValue(tagHash);
        Map<Tag, Integer> sortedTagHashMap = new LinkedHashMap<>();
        boolean moreThan6 = sortedTagHash.size() > 6;
        // 标签个数大于 6, 第 5 个以后的pomo 的标签归为其他
        if (moreThan6) {
            // i is 1-based, so entries 1 to 5 keep their own slice and everything from the sixth
            // on is summed. Example: eight tags counted 9,7,5,4,3,2,2,1 give five slices plus an
            // other entry of 2+2+1 = 5.
            int i = 1;
            int other_num = 0;
            for (Map.Entry<String, Integer> entry : sortedTagHash.entrySet()) {
                if (i < 6) {
                    sortedTagHashMap.put(Tag.fromKey(entry.getKey()), entry.getValue());
                } else {
                    other_num += entry.getValue();
                }
                i++;
            }
            sortedTagHashMap.put(Tag.getOtherTag(), other_num);

        } else {
            for (Map.Entry<String, Integer> entry : sortedTagHash.entrySet()) {
                sortedTagHashMap.put(Tag.fromKey(entry.getKey()), entry.getValue());
            }
        }

        ArrayList<PieHelper> allPieHelpers = new ArrayList<>();

        ArrayList<Integer> data_value = new ArrayList<>();
        // At most six entries: five tags plus the other entry, or up to six tags when there is no
        // grouping.
        int pie_number = sortedTagHashMap.size();
        int total = 0;
        ArrayList<Tag> pieTags = new ArrayList<>();
        for (Map.Entry<Tag, Integer> entry : sortedTagHashMap.entrySet()) {
            data_value.add(entry.getValue());
            total += entry.getValue();
            pieTags.add(entry.getKey());
        }
        ArrayList<String> otherTagNames = new ArrayList<>();
        // Each slice gets count * 100 / total. Example: counts 6 and 2 give 75.0 and 25.0. With no
        // pomos the map is empty, the loop does not run and total is never used as a divisor.
        for (int i = 0; i < pie_number; i++) {
            Tag tag = pieTags.get(i);
            // Index 5 is the grouped entry only when grouping happened; a period with exactly six
            // tags keeps its sixth tag as a normal slice.
            if (i == 5 && moreThan6) {
                allPieHelpers.add(new PieHelper(data_value.get(i) * 100.0f / total, Tag.getOtherTag()));
            } else {
                // Named slices get a tag rebuilt by Tag.fromKey from the tag's name, and that name
                // is collected.
                Tag newTag = Tag.fromKey(tag.getName());
                otherTagNames.add(newTag.getName());
                allPieHelpers.add(new PieHelper(data_value.get(i) * 100.0f / total, newTag));
            }
        }
        if (moreThan6) {
            // After grouping, otherTagNames holds the names of the five named slices, and those
            // names are attached to the other slice's tag.
            allPieHelpers.get(5).getTag().setTagNames(otherTagNames);

            // An other-tag key is swapped for the grouped slice's tag, which now
            // carries the attached name list.
            if (statTagFromKey != null && statTagFromKey.isOther()) {
                statTagFromKey = allPieHelpers.get(5).getTag();
            }
        }
        statObject.pieHelperList = allPieHelpers;
        statObject.tagList = pieTags;

        // The previous period is filtered by the same tag, so the change values compare like with
        // like.
        List<Pomo> lastMonthPomos;
        if (isRecent) {
            lastMonthPomos = getFilterPomos(dataStore.getPreviousRecentDaysPomos(), statTagFromKey);
        } else {
            lastMonthPomos = getFilterPomos(dataStore.getPreviousMonthPomos(year, month), statTagFromKey);
        }

        List<Pomo> filteredCurrentPomos = getFilterPomos(pomos, statTagFromKey);

        Calendar calendar = Calendar.getInstance();
        int totalDayNum;
        int lastDayNum;
        if (isRecent) {
            totalDayNum = STAT_RECENT_DAYS_NUM;
            lastDayNum = STAT_RECENT_DAYS_NUM;
        } else {
            // For the month in progress, only the days so far count: on the 10th, totalDayNum is
            // 10.
            boolean isThisMonth = (calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.MONTH) == month);
            if (isThisMonth) {
                totalDayNum = calendar.get(Calendar.DATE);
            } else {
                // 不是当前日期/月，我们采用月份的最后一天来计算完成的番茄平均值
                calendar.set(year, month, 1);
                totalDayNum = calendar.getActualMaximum(Calendar.DATE);
            }
            // calendar holds either today or the first of the key's month here, so stepping back
            // one month gives the previous month; lastDayNum is that month's full length, for
            // example 29 for a leap-year February.
            calendar.add(Calendar.MONTH, -1);
            lastDayNum = calendar.getActualMaximum(Calendar.DATE);
        }

        // areaCard
        statObject.finishedNum = filteredCurrentPomos.size();
        statObject.avgNum = formatFloat((float) filteredCurrentPomos.size() / totalDayNum);
        statObject.finishedNumChanged = filteredCurrentPomos.size() - lastMonthPomos.size();
        // A difference of daily averages, not of totals. Example: 30 pomos over 10 days (3.0)
        // against 56 over 28 days (2.0) gives 1.0.
        statObject.avgNumChanged = (float) filteredCurrentPomos.size() / totalDayNum - (float) lastMonthPomos.size() / lastDayNum;

        //lineChart
        ArrayList<Integer> lineViewData = new ArrayList<>();
        ArrayList<CalendarDate> lineViewBottom = new ArrayList<>();
        if (isRecent) {
            Calendar calendar28 = Calendar.getInstance();
            // Starts 27 days back so that the 28 slots end with today.
            calendar28.add(Calendar.DAY_OF_YEAR, -1 * (STAT_RECENT_DAYS_NUM - 1));
            for (int i = 0; i < STAT_RECENT_DAYS_NUM; i++) {
                lineViewBottom.add(new CalendarDate(calendar28));
                lineViewData.add(0);
                calendar28.add(Calendar.DAY_OF_YEAR, 1);
            }

            for (Pomo pomo : filteredCurrentPomos) {
                int day_count_date = 0; //指数,#日期的下标
                // The window's 28 dates are rebuilt for each pomo; a pomo outside the window
                // matches no date and is not counted.
                for (CalendarDate cal_date : getRecentDaysDateList()) {
                    if (pomo.getDate().isSameDay(cal_date)) {
                        lineViewData.set(day_count_date, (lineViewData.get(day_count_date) + 1));
                    }
                    day_count_date++;
                }
            }
        } else {
            CalendarDate start = new CalendarDate(year, month, 1);
            // 初始化数据, 默认值是 0
            for (int i = 0; i < start.getDaysInMonth(); i++) {
                lineViewData.add(0);
            }
            // 填入数据
            for (Pomo pomo : filteredCurrentPomos) {
                // Day 1 of the month maps to slot 0; every filtered pomo must fall in the key's
                // month, or the index runs past the list.
                int day_count_date = pomo.getDate().getDay() - 1; //指数,#日期的下标
                lineViewData.set(day_count_date, (lineViewData.get(day_count_date) + 1));
            }

            // 如果是本月，那么就要丢弃日期后面的数据
            CalendarDate today = new CalendarDate(Calendar.getInstance());
            boolean isThisMonth = (today.getYear() == year && today.getMonth() == month);
            if (isThisMonth) {
                // Drops the slots after today, so on the 10th the list keeps 10 entries.
                while (lineViewData.size() > today.getDay()) {
                    lineViewData.remove(lineViewData.size() - 1);
                }
            }
            lineViewBottom = start.getDateList();
        }

        statObject.lineViewBottom = lineViewBottom;
        statObject.lineViewData = lineViewData;

        //barChart
        ArrayList<Integer> barChartData = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            barChartData.add(0);
        }
        int firstDayOfWeek = AppSettings.getFirstDayOfWeek();
        for (Pomo pomo : filteredCurrentPomos) {
            // DAY_OF_WEEK runs from 1 (Sunday) to 7, and firstDayOfWeek must use the same scale;
            // subtracting and wrapping makes slot 0 the configured first day. Example: first day 2
            // puts Sunday at -1, which wraps to 6.
            int pomo_day = pomo.getCalendar().get(Calendar.DAY_OF_WEEK) - firstDayOfWeek;
            if (pomo_day < 0) pomo_day += 7;
            barChartData.set(pomo_day, barChartData.get(pomo_day) + 1);
        }
        // With no pomos, bestData stays 0 and bestWorkDay stays 1.
        int bestData = 0;
        int bestWorkDay = 1;
        float sum = 0;
        for (int i = 0; i < barChartData.size(); i++) {
            int value = barChartData.get(i);
            // The strict comparison keeps the earliest slot on ties.
            if (value > bestData) {
                // Example: slot 6 with first day 2 gives 8, which is reduced to 1.
                bestWorkDay = i + firstDayOfWeek;
                // 转回 1-7 的星期值
                while (bestWorkDay > 7) {
                    bestWorkDay -= 7;
                }
                bestData = value;
            }
            sum += value;
        }
        float average = sum / 7;

        // Percent by which the best day exceeds the mean of the seven slots. Example: 14 pomos
        // give a mean of 2, and a best day of 5 gives 150 and the text 150%. With no pomos this is
        // 0/0, NaN, which roundingFloat casts to 0.
        float bestAboveAvg = (bestData - average) / average * 100;
        String bestWorkDayAboveAvg = roundingFloat(bestAboveAvg) + "%";
        statObject.bestWorkDayDataPercent = barChartData;
        statObject.bestWorkDayValue = bestData;
        statObject.bestWorkDay = bestWorkDay;
        statObject.bestWorkDayAboveAvg = bestWorkDayAboveAvg;

        //timeBarChart
        ArrayList<Integer> barChartData_best_time = new ArrayList<>();
        ArrayList<Integer> durationStatistic = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            durationStatistic.add(0);
        }
        for (int i = 0; i < 24; i++) {
            barChartData_best_time.add(0);
        }
        for (Pomo pomo : filteredCurrentPomos) {
            int pomoHourOfDay = pomo.getCalendar().get(Calendar.HOUR_OF_DAY);
            // HOUR_OF_DAY runs from 0 to 23, matching the 24 hourly slots.
            barChartData_best_time.set(pomoHourOfDay, barChartData_best_time.get(pomoHourOfDay) + 1);
            // pomo.getTimeSlot() indexes six buckets, so it must be between 0 and 5.
            int timeSlot = pomo.getTimeSlot();
            durationStatistic.set(timeSlot, durationStatistic.get(timeSlot) + 1);
        }
        int bestDurationData = 0;
        int bestWorkDuration = 0;
        // Picks the time slot with the most pomos; ties keep the lower index, and no pomos leaves
        // 0.
        for (int i = 0; i < durationStatistic.size(); i++) {
            int value = durationStatistic.get(i);
            if (value > bestDurationData) {
                bestDurationData = value;
                bestWorkDuration = i;
            }
        }

        // This field receives raw hourly counts, not percentages.
        statObject.bestWorkDurationDataPercent = barChartData_best_time;
        statObject.bestWorkDuration = bestWorkDuration;

        // Written last, after all counting; getStatObject reads it to decide whether a recent key
        // is still from today.
        AppSettings.setLastStatTime(key, Calendar.getInstance().getTimeInMillis());

        return statObject;
    }

    /**
     * Returns 28 CalendarDate values from 27 days ago through today, matching the recent
     * line-chart labels.
     */
    private static ArrayList<CalendarDate> getRecentDaysDateList() {
        ArrayList<CalendarDate> recent_days_list = new ArrayList<>();
        Calendar calendar28 = Calendar.getInstance();
        calendar28.add(Calendar.DAY_OF_YEAR, -1 * (STAT_RECENT_DAYS_NUM - 1));
        for (int i = 0; i < STAT_RECENT_DAYS_NUM; i++) {
            recent_days_list.add(new CalendarDate(calendar28));
            calendar28.add(Calendar.DAY_OF_YEAR, 1);
        }
        return recent_days_list;
    }

    /**
     * Returns tag counts from highest to lowest in a LinkedHashMap, so iteration keeps that order.
     * Collections.sort is stable, so equal counts keep the input HashMap's iteration order.
     */
    private static LinkedHashMap<String, Integer> sortByValue(Map<String, Integer> hash_map) {
        List<Map.Entry<String, Integer>> list_data = new LinkedList<>(hash_map.entrySet());
        Collections.sort(list_data, new Comparator<Map.Entry<String, Integer>>() {
            public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                // The arguments are reversed to give descending order.
                return o2.getValue().compareTo(o1.getValue());
            }
        });

        LinkedHashMap<String, Integer> result = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> entry : list_data) {
            result.put(entry.getKey(), entry.getValue());
        }

        return result;
    }

    public static interface OnDeletedListener {
        void onDeleted(boolean success);
    }

    /**
     * A null tag returns the same list unchanged. Otherwise matches are gathered in a HashSet, so
     * pomos equal by equals are kept once and the input order is lost. The per-day, weekday and
     * hourly counts above do not depend on that order.
     */
    public static List<Pomo> getFilterPomos(List<Pomo> pomos, final Tag statTag) {
        if (statTag == null) {
            return pomos;
        }

        Set<Pomo> filterPomos = new HashSet<>();
        for (Pomo pomo : pomos) {
            if (statTag.matches(pomo)) {
                filterPomos.add(pomo);
            }
        }

        return new ArrayList<>(filterPomos);
    }

    public static String getAverage(StatObject statObject) {
        // Float division gives pomos per day, and Locale.ENGLISH keeps a dot as the decimal
        // separator. Example: 45 pomos over 30 days gives 1.50.
        return String.format(Locale.ENGLISH, "%.2f", (float) statObject.pomos.size() / statObject.totalDays);
    }

    public static String getGoalMet(float goalRate) {
        // goalRate is a fraction: 0.756 becomes 75.60%.
        return String.format(Locale.ENGLISH, "%.2f", goalRate * 100) + "%";
    }

    public static int roundingFloat(float data) {
        // Adds 0.5 and truncates toward zero, so 2.5 gives 3 and 2.4 gives 2, while -2.6 gives -2.
        return (int) (data + 0.5);
    }
}

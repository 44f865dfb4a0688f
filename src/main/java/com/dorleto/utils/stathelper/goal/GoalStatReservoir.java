/*
 * Computes day, week and month goal statistics from pomo counts and caches each as a GoalObject in
 * Reservoir under its own fixed key. Each public getter passes its key to getStatObject, which
 * checks the cache synchronously. A hit is read asynchronously; a miss is computed on the io
 * scheduler, delivered to the listener on the main thread and then saved. deleteGoalCache removes
 * all three keys, and CacheClearHelper calls it on each data change so the next request recomputes
 * from DataStore.
 */
package com.dorleto.utils.stathelper.goal;

import com.anupcowkur.reservoir.Reservoir;
import com.errorreport.handler.ErrorHandler;
import com.dorleto.R;
import com.dorleto.data.DataStore;
import com.dorleto.setting.GoalPreferences;
import com.dorleto.utils.CalendarDate;
import com.dorleto.utils.GlobalContext;
import com.dorleto.utils.rx.EmptySubscriber;
import com.dorleto.views.statistics.StatItem;

import rx.Observable;
import rx.Subscriber;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class GoalStatReservoir {

    /**
     * These three keys are the only ones generateGoalObject recognises.
     */
    public static final String DAY_GOAL_STAT_OBJECT = "day_goal_stat_object";
    public static final String WEEK_GOAL_STAT_OBJECT = "week_goal_stat_object";
    public static final String MONTH_GOAL_STAT_OBJECT = "month_goal_stat_object";



    /**
     * Results of the three deletes are ignored; errors are handed to ErrorHandler::handle.
     */
    public static void deleteGoalCache() {
        // The three deletes are separate subscriptions on the io scheduler, so a failure in one
        // doesn't stop the others.
        Reservoir.deleteAsync(DAY_GOAL_STAT_OBJECT)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(deleted -> {
                }, ErrorHandler::handle);

        Reservoir.deleteAsync(WEEK_GOAL_STAT_OBJECT)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(deleted -> {
                }, ErrorHandler::handle);

        Reservoir.deleteAsync(MONTH_GOAL_STAT_OBJECT)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(deleted -> {
                }, ErrorHandler::handle);
    }

    //******************** interface ********************//
    public static void getDayStatObject(
            GoalStatReservoir.GetGoalStatObjectListener getGoalStatObjectListener
    ) {
        GoalStatReservoir.getStatObject(GoalStatReservoir.DAY_GOAL_STAT_OBJECT,
                getGoalStatObjectListener);
    }

    public static void getWeekStatObject(
            GoalStatReservoir.GetGoalStatObjectListener getGoalStatObjectListener
    ) {
        GoalStatReservoir.getStatObject(GoalStatReservoir.WEEK_GOAL_STAT_OBJECT,
                getGoalStatObjectListener);
    }


    public static void getMonthStatObject(
            GoalStatReservoir.GetGoalStatObjectListener getGoalStatObjectListener
    ) {
        GoalStatReservoir.getStatObject(GoalStatReservoir.MONTH_GOAL_STAT_OBJECT,
                getGoalStatObjectListener);
    }






    //******************** core method ********************//
    private static void getStatObject(
            final String key,
            final GoalStatReservoir.GetGoalStatObjectListener getGoalStatObjectListener

    ) {
        boolean objectExists = false;

        try {
            // If contains throws, objectExists stays false, so the object is recomputed and saved
            // instead of read.
            objectExists = Reservoir.contains(key);
        } catch (Exception e) {
            timber.log.Timber.d("objectExists error: " + e.getMessage());
            ErrorHandler.handle(e);
        }

        if (objectExists) {
            doIfExist(key, getGoalStatObjectListener);
        } else {
            doIfNotExist(key, getGoalStatObjectListener);
        }
    }


    private static void doIfExist(
            final String key,
            final GoalStatReservoir.GetGoalStatObjectListener getGoalStatObjectListener
    ) {
        // Reads on io and hands the cached object to the listener on the main thread; with a null
        // listener the result is dropped.
        Reservoir.getAsync(key, GoalObject.class)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(goalObject -> {
                    if (getGoalStatObjectListener != null) {
                        getGoalStatObjectListener.onGetGoalStatObject(goalObject);
                    }
                }, ErrorHandler::handle);
    }


    /* 思路:
         *     01. 算出整个 object
         *     02. 返回整个 object
         *     03. 保存整个 object
         */

    private static void doIfNotExist(
            final String key,
            final GoalStatReservoir.GetGoalStatObjectListener getGoalStatObjectListener
    ) {

        // The listener is handed the result inside the source, before the save step, so a failing
        // save can't keep the result from the caller; it runs on the main thread as in doIfExist.
        // The save result is discarded by EmptySubscriber.
        Observable.create(new Observable.OnSubscribe<GoalObject>() {
            @Override
            public void call(Subscriber<? super GoalObject> subscriber) {
                // This runs on the io scheduler set further down, so the DataStore queries stay
                // off the main thread.
                GoalObject goalObject = generateGoalObject(key);
                if (getGoalStatObjectListener != null) {
                    Observable.just(goalObject).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(getGoalStatObjectListener::onGetGoalStatObject, ErrorHandler::handle);
                }
                // 后续的保存不能影响返回
                subscriber.onNext(goalObject);
                subscriber.onCompleted();
            }
        })
                .flatMap(goalObject -> Reservoir.putAsync(key, goalObject))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new EmptySubscriber());
    }




    /**
     * Picks the generator by key; any other key returns null.
     */
    private static GoalObject generateGoalObject(String key) {
        if (key.equals(DAY_GOAL_STAT_OBJECT)) {
            return generateDayGoalObject();
        } else if (key.equals(WEEK_GOAL_STAT_OBJECT)) {
            return generateWeekGoalObject();
        } else if (key.equals(MONTH_GOAL_STAT_OBJECT)) {
            return generateMonthGoalObject();
        } else {
            return null;
        }
    }

    private static GoalObject generateDayGoalObject() {
        GoalObject generateObject = new GoalObject();
        int goal = GoalPreferences.getDailyGoal();
        Calendar calendar = Calendar.getInstance();
        DataStore dataStore = DataStore.getInstance();
        StatItem item;
        // get calendar date
        calendar.add(Calendar.DAY_OF_YEAR, -29);
        ArrayList<StatItem> dayGoalStatViewObjectList = new ArrayList<>();
        int completedTotal = 0;
        int finishCount = 0;
        int todayCount = 0;
        int pomoNum;
        // Each pass adds the day's count to the total and counts the days whose count reaches the
        // goal.
        for (int i = 0; i < 30; i++) {
            item = new StatItem();
            pomoNum = dataStore.getDayPomoCount(new CalendarDate(calendar));
            completedTotal = pomoNum + completedTotal;
            // The rate is the day's share of the goal as a float, e.g. 3 pomos against a goal of 4
            // gives 0.75; values above 1 are kept as they are.
            item.setRate(pomoNum / (float) goal);
            item.setValue(pomoNum);

            if (pomoNum >= goal) {
                finishCount++;
            }

            calendar.add(Calendar.DAY_OF_YEAR, 1);
            if (i == 29) {
                todayCount = pomoNum;
            }
            item.setLabel("22");
            dayGoalStatViewObjectList.add(item);
        }
        generateObject.completedNum = String.valueOf(completedTotal);
        // Averages over all 30 days, including days with no pomos, e.g. 45 in total gives 1.50.
        generateObject.average = String.format(Locale.ENGLISH, "%.2f", completedTotal / 30f);
        // Rounded to whole percent: 7 days met gives 700 / 30 = 23.3, so "23%".
        generateObject.achieve = Math.round(finishCount * 100f / 30) + "%";
        generateObject.goalNumPomo = GlobalContext.getStr(R.string.core_goal_day_goal) + ": " + goal;
        // The day object's lastPercent is fixed at 1; achievePercent shows today's count over the
        // goal, e.g. 3/8.
        generateObject.lastPercent = 1;
        generateObject.achievePercent = todayCount + "/" + goal;
        generateObject.cirStatViewObjectList = dayGoalStatViewObjectList;
        return generateObject;
    }

    private static GoalObject generateWeekGoalObject() {
        GoalObject generateObject = new GoalObject();
        int goal = GoalPreferences.getWeeklyGoal();
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        DataStore dataStore = DataStore.getInstance();
        // get calendar date
        calendar.add(Calendar.WEEK_OF_YEAR, -11);
        List<Integer> lastPercent = new ArrayList<>();
        int completedTotal = 0;
        int finishCount = 0;
        int lastCount = 0;
        int pomoNum;
        for (int i = 0; i < 12; i++) {
            pomoNum = dataStore.getWeekPomoCount(new CalendarDate(calendar));
            completedTotal = pomoNum + completedTotal;
            // Integer percent of the goal, truncated, e.g. 7 against a goal of 15 gives 700 / 15 =
            // 46; only the last entry is read below.
            lastPercent.add(pomoNum * 100 / goal);

            if (pomoNum >= goal) {
                finishCount++;
            }
            calendar.add(Calendar.WEEK_OF_YEAR, 1);
            if (i == 11) {
                lastCount = pomoNum;
            }
        }
        generateObject.completedNum = String.valueOf(completedTotal);
        generateObject.average = String.format(Locale.ENGLISH, "%.2f", completedTotal / 12f);
        // Rounded to whole percent: 5 of 12 weeks met gives 500 / 12 = 41.7, so "42%".
        generateObject.achieve = Math.round(finishCount * 100f / 12) + "%";
        generateObject.goalNumPomo = GlobalContext.getStr(R.string.core_goal_week_goal) + ": " + goal;
        generateObject.achievePercent = lastCount + "/" + goal;
        // The percent for the current week, the last of the twelve.
        generateObject.lastPercent = lastPercent.get(lastPercent.size() - 1);
        // Week and month objects carry an empty item list; only the day object fills
        // cirStatViewObjectList.
        generateObject.cirStatViewObjectList = new ArrayList<>();
        return generateObject;
    }

    private static GoalObject generateMonthGoalObject() {
        GoalObject generateObject = new GoalObject();
        int goal = GoalPreferences.getMonthlyGoal();
        Calendar calendar = Calendar.getInstance();
        DataStore dataStore = DataStore.getInstance();

        // get calendar date
        calendar.add(Calendar.MONTH, -11);
        List<Integer> lastPercent = new ArrayList<>();
        int completedTotal = 0;
        int finishCount = 0;
        int lastCount = 0;
        int pomoNum;

        for (int i = 0; i < 12; i++) {
            pomoNum = dataStore.getMonthPomoCount(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
            // Truncated integer percent, e.g. 50 against a goal of 60 gives 5000 / 60 = 83.
            lastPercent.add(pomoNum * 100 / goal);
            completedTotal = pomoNum + completedTotal;

            if (pomoNum >= goal) {
                finishCount++;
            }
            calendar.add(Calendar.MONTH, 1);
            if (i == 11) {
                lastCount = pomoNum;
            }
        }
        generateObject.completedNum = String.valueOf(completedTotal);
        generateObject.average = String.format(Locale.ENGLISH, "%.2f", completedTotal / 12f);
        // Rounded percent of months that met the goal, e.g. 9 of 12 gives 75%.
        generateObject.achieve = Math.round(finishCount * 100f / 12) + "%";
        generateObject.goalNumPomo = GlobalContext.getStr(R.string.core_goal_month_goal) + ": " + goal;
        generateObject.achievePercent = lastCount + "/" + goal;
        generateObject.lastPercent = lastPercent.get(lastPercent.size() - 1);
        generateObject.cirStatViewObjectList = new ArrayList<>();
        return generateObject;
    }





    /************* interface *******************/
    public interface GetGoalStatObjectListener {
        /**
         * Called on the main thread with either the cached object or a freshly computed one.
         */
        void onGetGoalStatObject(GoalObject goalObject);
    }


}

/*
 * Robolectric tests of statistics. They cover the stats tab's totals, best day and hour, and its
 * tag filter, as well as the goal screen's daily circle, the recent 28-day window, and week-based
 * quarters. They also check that cached stats in Reservoir are cleared or rebuilt, that results
 * reach the main thread, that loading survives a rotation, and where a month's last week ends.
 * Helpers store pomos whose four time fields share one instant, then call the reservoirs' async
 * getters with a callback that saves the result and idle the main looper so it has run. IO work
 * runs immediately unless a test swaps in a TestScheduler or a real thread.
 */
package com.dorleto.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.anupcowkur.reservoir.Reservoir;
import com.dorleto.R;
import com.dorleto.data.DataStore;
import com.dorleto.data.TodoRepository;
import com.dorleto.pomo.Pomo;
import com.dorleto.setting.GoalPreferences;
import com.dorleto.tag.Tag;
import com.dorleto.todo.Todo;
import com.dorleto.utils.stathelper.MonthStatObject;
import com.dorleto.utils.stathelper.StatKeySerializer;
import com.dorleto.utils.stathelper.goal.GoalStatReservoir;
import com.dorleto.utils.stathelper.stat.BaseStatObject;
import com.dorleto.utils.stathelper.stat.StatReservoir;
import com.dorleto.utils.stathelper.stat.todo.StatTodoReservoir;
import com.dorleto.utils.stathelper.year.YearObject;
import com.dorleto.utils.stathelper.year.YearStatReservoir;
import com.dorleto.utils.textsamples.MonthNames;
import com.dorleto.views.monthpicker.CustomMonthPicker;
import com.dorleto.views.monthpicker.CustomQuarterPicker;
import com.dorleto.views.statistics.CirStatView;
import com.dorleto.views.statistics.StatItem;
import com.timeformat.util.TimeFormatUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    @Before
    public void runStatsAtOnce() {
        // IO work runs inside the call that schedules it, so a stats getter only needs the main
        // looper idled before its callback has fired.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
    }

    @After
    public void resetRx() {
        // Resets the hooks, including the TestScheduler or executor-backed scheduler that two
        // tests install.
        RxJavaHooks.reset();
    }

    /**
     * Formats the instant once and passes it as all four time arguments, so the pomo has no length
     * and falls on that day and hour. Tags come from '#' words in the description, as the tag list
     * test reads them back.
     */
    private static void pomo(Calendar start, String description) {
        String time = TimeFormatUtils.formatTime(start);
        DataStore.getInstance().savePomo(new Pomo(description, null, null, time, time, time, time));
    }

    /**
     * The month is Calendar's zero-based constant, and the minute is fixed at 10. Milliseconds
     * keep whatever getInstance gave, so only the day and hour matter to the stats.
     */
    private static void pomo(int year, int month, int day, int hour, String description) {
        Calendar start = Calendar.getInstance();
        start.set(year, month, day, hour, 10, 0);
        pomo(start, description);
    }

    /**
     * With recent true the last-28-days object is asked for, and year and month go unused (tests
     * pass 0, 0). A null tag means all pomos. The one-element array holds the result because a
     * lambda may only capture effectively final locals. Idling the main looper runs the posted
     * delivery, and the result is null if no callback came.
     */
    private static BaseStatObject stats(boolean recent, int year, int month) {
        BaseStatObject[] result = new BaseStatObject[1];
        StatReservoir.getObject(recent, year, month, null, o -> result[0] = o);
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    private static BaseStatObject todoStats(boolean recent, int year, int month) {
        BaseStatObject[] result = new BaseStatObject[1];
        StatTodoReservoir.getTodoObject(recent, year, month, null, o -> result[0] = o);
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    /**
     * Returns the months of the first delivery. get(0) throws if no callback ran.
     */
    private static List<MonthStatObject> yearStats(int year) {
        List<List<MonthStatObject>> result = new ArrayList<>();
        YearStatReservoir.getStatObject(year, result::add);
        shadowOf(Looper.getMainLooper()).idle();
        return result.get(0);
    }

    private static void store(String key, Object object) {
        // Blocks until Reservoir has written the object, so the seeded cache is in place before
        // the next read.
        Reservoir.putAsync(key, object).toBlocking().single();
    }

    private static boolean onMainThread() {
        // True only when the calling thread's looper is the main one; a thread with no looper
        // gives null and so false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void statsTabShowsTodosAndMonthTotalsBestDayAndHourAndFiltersByTag() {
        // March 2024: three pomos on Wednesday the 6th at 10 o'clock, one on Friday the 8th at 15.
        for (int i = 0; i < 3; i++) {
            // Data for March 2024: three pomos on Wednesday the 6th at 10:10 tagged #work and one
            // on Friday the 8th at 15:10 tagged #read.
            pomo(2024, Calendar.MARCH, 6, 10, "write #work");
        }
        pomo(2024, Calendar.MARCH, 8, 15, "#read");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.main_view_pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        View page = main.getStatisticsFragment().getView();
        // The page opens on the recent 28 days, where a todo completed now counts.
        TodoRepository.getInstance().addTodo(new Todo("call #home", true));
        ((RadioButton) page.findViewById(R.id.radio_todo)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", text(page, R.id.tv_total));
        ((RadioButton) page.findViewById(R.id.radio_pomo)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        ((CustomMonthPicker) page.findViewById(R.id.month_view)).setYearMonth(2024, Calendar.MARCH);
        shadowOf(Looper.getMainLooper()).idle();

        // Four pomos in March give a total of "4" and an average of 4 / 31 = 0.129, shown as
        // "0.13". Wednesday wins with three pomos. 10 / 4 is integer division, so
        // formatWorkDuration gets 2. #work leads the tag list with 3 of 4 pomos, 75%.
        assertEquals("4", text(page, R.id.tv_total));
        assertEquals("0.13", text(page, R.id.tv_average));
        assertEquals(MonthNames.formatWorkDay(Calendar.WEDNESDAY), text(page, R.id.best_work_day_tv));
        assertEquals(MonthNames.formatWorkDuration(10 / 4), text(page, R.id.best_work_time_tv));
        ListView tags = page.findViewById(R.id.tag_list_view);
        assertEquals(Tag.fromKey("#work"), tags.getAdapter().getItem(0));
        assertEquals(75f, stats(false, 2024, Calendar.MARCH).pieHelperList.get(0).getPercent(), 0.01);

        // Clicks position 1 with a null view and id 1. #read becomes the selected tag, and the
        // total narrows to its one pomo.
        tags.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Tag.fromKey("#read"), main.getSelectedTag());
        assertEquals("1", text(page, R.id.tv_total));
    }

    @Test
    public void goalScreenShowsTodaysCircleAgainstTheDailyGoal() throws Exception {
        // A daily goal of 4 with two pomos today gives "2" completed this month and a circle at 2
        // / 4 = 0.5 for today.
        GoalPreferences.setGoalDay(4);
        pomo(Calendar.getInstance(), "a");
        pomo(Calendar.getInstance(), "b");
        GoalActivity goals = Robolectric.buildActivity(GoalActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2", goals.tvGoalMonthCompleted.getText().toString());
        // Reads CirStatView's private data list by reflection. The entry for a day sits at
        // day-of-month minus 1, since the list starts at 0 and days at 1.
        Field data = CirStatView.class.getDeclaredField("data");
        data.setAccessible(true);
        ArrayList<?> days = (ArrayList<?>) data.get(goals.cirStatViewMonth);
        StatItem today = (StatItem) days.get(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1);
        assertEquals(0.5f, today.getProgress(), 0.001);
    }

    @Test
    public void recentStatsTakeTheLast28DaysAndCompareThe28Before() {
        // The window is today plus the 27 days before it. A pomo at noon 27 days back is its
        // oldest entry, and one at 28 days back falls in the previous window. Each window holds 1,
        // so finishedNum is 1 with no change, and the 28-point line starts with that 1.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 12);
        day.add(Calendar.DAY_OF_MONTH, -27);
        pomo(day, "oldest of the window");
        day.add(Calendar.DAY_OF_MONTH, -1);
        pomo(day, "window before");

        BaseStatObject recent = stats(true, 0, 0);
        assertEquals(1, recent.finishedNum);
        assertEquals(0, recent.finishedNumChanged);
        assertEquals(28, recent.lineViewData.size());
        assertEquals(1, (int) recent.lineViewData.get(0));
    }

    @Test
    public void quarterOfAFirstWeekDateIsTheQuarterOfTheMonthTheWeekBeganIn() {
        // The first day of the week is Monday. Wednesday 1 January 2025 lies in the week of Monday
        // 30 December, so it counts as quarter 4. Monday the 6th starts January's own week, giving
        // quarter 1.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_first_day_of_week", String.valueOf(Calendar.MONDAY)).commit();
        // Wednesday 1 January 2025 is in the week of 30 December; Monday the 6th begins January's.
        assertEquals(4, CustomQuarterPicker.quarterOf(2025, Calendar.JANUARY, 1));
        assertEquals(1, CustomQuarterPicker.quarterOf(2025, Calendar.JANUARY, 6));
        // April 2024 begins on a Monday, so its whole first week is April's.
        assertEquals(2, CustomQuarterPicker.quarterOf(2024, Calendar.APRIL, 2));
        Locale locale = Locale.getDefault();
        try {
            // Under a German default locale, Tuesday 5 January 2021 is in the week starting Monday
            // the 4th, so it is in quarter 1. The finally block restores the locale for later
            // tests.
            Locale.setDefault(Locale.GERMANY);
            assertEquals(1, CustomQuarterPicker.quarterOf(2021, Calendar.JANUARY, 5));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void storingAPomoClearsItsMonthsCachedStats() {
        // The first read builds and caches March's stats with one pomo. The second read must count
        // the pomo stored since, so storing a pomo must clear that month's cached stats.
        pomo(2024, Calendar.MARCH, 6, 10, "one");
        assertEquals(1, stats(false, 2024, Calendar.MARCH).finishedNum);
        pomo(2024, Calendar.MARCH, 7, 10, "two");
        assertEquals(2, stats(false, 2024, Calendar.MARCH).finishedNum);
    }

    @Test
    public void statsLoadEndingWhileTheRetainedPageIsDetachedLetsTheRotatedPageLoad() {
        // The TestScheduler holds all IO work until triggerActions, so the test decides when the
        // first load ends.
        TestScheduler io = new TestScheduler();
        RxJavaHooks.setOnIOScheduler(scheduler -> io);
        pomo(Calendar.getInstance(), "a");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) main.get().findViewById(R.id.main_view_pager)).setCurrentItem(2);
        // Shows the statistics page, which starts a load that the held scheduler keeps pending.
        shadowOf(Looper.getMainLooper()).idle();
        // The first load ends as the rotated screen is created, before the page is attached to it.
        Application.ActivityLifecycleCallbacks endLoad = new Application.ActivityLifecycleCallbacks() {
            // Runs the held load as the rotated activity starts being created, before the retained
            // page is attached to it.
            @Override public void onActivityPreCreated(Activity activity, Bundle state) { io.triggerActions(); }
            @Override public void onActivityCreated(Activity activity, Bundle state) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        };
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(endLoad);
        main.recreate();
        // Unregistered at once so no later creation triggers the scheduler.
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(endLoad);
        // Runs whatever the rotated page queued, then delivers it. The total of "1" shows the page
        // loaded after the first load ended while it was detached.
        io.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", text(main.get().getStatisticsFragment().getView(), R.id.tv_total));
    }

    @Test
    public void statsGeneratedInTheBackgroundReachTheirListenersOnTheMainThread() throws Exception {
        // A real single-thread executor makes the four getters run off the main thread. The
        // CopyOnWriteArrayList takes adds from any thread.
        ExecutorService io = Executors.newSingleThreadExecutor();
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.from(io));
        List<Boolean> onMain = new CopyOnWriteArrayList<>();
        StatReservoir.getObject(true, 0, 0, null, o -> onMain.add(onMainThread()));
        StatTodoReservoir.getTodoObject(true, 0, 0, null, o -> onMain.add(onMainThread()));
        GoalStatReservoir.getDayStatObject(o -> onMain.add(onMainThread()));
        YearStatReservoir.getStatObject(2024, o -> onMain.add(onMainThread()));
        // shutdown lets the queued tasks finish, and awaitTermination waits up to 20 seconds for
        // them. Idling the main looper then delivers the results. The list must hold exactly four
        // trues, one per getter.
        io.shutdown();
        io.awaitTermination(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(true, true, true, true), onMain);
    }

    @Test
    public void recentStatsCachedOnAnEarlierDayAreRebuiltAfterAMonthsStatsAreGenerated() {
        Calendar today = Calendar.getInstance();
        pomo(today, "one");
        TodoRepository.getInstance().addTodo(new Todo("call", true));
        // Recent stats stored on an earlier day, before today's pomo and todo.
        store(StatKeySerializer.getRecentStatObjectKey((Tag) null), new BaseStatObject());
        store(StatKeySerializer.getRecentStatTodoObjectKey((Tag) null), new BaseStatObject());
        stats(false, 2024, Calendar.MARCH);
        todoStats(false, 2024, Calendar.MARCH);

        assertEquals(1, stats(true, 0, 0).finishedNum);
        assertEquals(1, todoStats(true, 0, 0).finishedNum);
    }

    @Test
    public void theCurrentYearCachedInAnEarlierMonthIsRebuiltAfterAPastYearIsShown() {
        Calendar today = Calendar.getInstance();
        int thisYear = today.get(Calendar.YEAR);
        // An empty year object is seeded under this year's key. After last year is shown, this
        // year is expected to be rebuilt with one entry per month so far; in May, for example,
        // MONTH is 4, giving 5 entries.
        store(YearStatReservoir.getYearStatObjectKey(thisYear), new YearObject(new ArrayList<>()));
        yearStats(thisYear - 1);

        assertEquals(today.get(Calendar.MONTH) + 1, yearStats(thisYear).size());
    }

    @Test
    public void aMonthsLastWeekTakesOnlyTheDaysOfThatWeekFromTheNextMonth() {
        // With Monday as the first day, August 2024's last week ends on Sunday 1 September. The
        // pomo on the 1st counts toward it and the one on the 3rd does not, so the last weekly
        // number is 1.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_first_day_of_week", String.valueOf(Calendar.MONDAY)).commit();
        // August 2024's last week runs from Monday the 26th to Sunday 1 September.
        pomo(2024, Calendar.SEPTEMBER, 1, 10, "one");
        pomo(2024, Calendar.SEPTEMBER, 3, 10, "one");

        List<Integer> weeks = yearStats(2024).get(Calendar.AUGUST).getWeekNumList();
        assertEquals(1, (int) weeks.get(weeks.size() - 1));
    }
}

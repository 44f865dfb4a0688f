package com.dorleto.utils.stathelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.dorleto.data.DataStore;
import com.dorleto.data.TodoRepository;
import com.dorleto.pomo.Pomo;
import com.dorleto.tag.Tag;
import com.dorleto.todo.Todo;
import com.dorleto.utils.stathelper.goal.GoalStatReservoir;
import com.dorleto.utils.stathelper.stat.BaseStatObject;
import com.dorleto.utils.stathelper.stat.StatReservoir;
import com.dorleto.utils.stathelper.stat.todo.StatTodoReservoir;
import com.dorleto.utils.stathelper.year.YearObject;
import com.dorleto.utils.stathelper.year.YearStatReservoir;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class StatCachesTest {

    @Before
    public void runStatsAtOnce() {
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
    }

    @After
    public void resetRx() {
        RxJavaHooks.reset();
    }

    private static void pomo(int year, int month, int day) {
        Calendar start = Calendar.getInstance();
        start.set(year, month, day, 10, 10, 0);
        String time = com.f.a.a_2.a(start);
        DataStore.getInstance().savePomo(new Pomo("one", null, null, time, time, time, time));
    }

    private static void store(String key, Object object) {
        com.c.a.a_2.b(key, object).toBlocking().single();
    }

    private static BaseStatObject stats(boolean todo, boolean recent, int year, int month) {
        List<BaseStatObject> result = new ArrayList<>();
        if (todo) {
            StatTodoReservoir.getTodoObject(recent, year, month, null, result::add);
        } else {
            StatReservoir.getObject(recent, year, month, null, result::add);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return result.get(0);
    }

    private static List<MonthStatObject> yearStats(int year) {
        List<List<MonthStatObject>> result = new ArrayList<>();
        YearStatReservoir.getStatObject(year, result::add);
        shadowOf(Looper.getMainLooper()).idle();
        return result.get(0);
    }

    private static boolean onMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Test
    public void statsGeneratedInTheBackgroundReachTheirListenersOnTheMainThread() throws Exception {
        ExecutorService io = Executors.newSingleThreadExecutor();
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.from(io));
        List<Boolean> onMain = new CopyOnWriteArrayList<>();
        StatReservoir.getObject(true, 0, 0, null, o -> onMain.add(onMainThread()));
        StatTodoReservoir.getTodoObject(true, 0, 0, null, o -> onMain.add(onMainThread()));
        GoalStatReservoir.getDayStatObject(o -> onMain.add(onMainThread()));
        YearStatReservoir.getStatObject(2024, o -> onMain.add(onMainThread()));
        io.shutdown();
        io.awaitTermination(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(true, true, true, true), onMain);
    }

    @Test
    public void recentStatsCachedOnAnEarlierDayAreRebuiltAfterAMonthsStatsAreGenerated() {
        Calendar today = Calendar.getInstance();
        pomo(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        TodoRepository.getInstance().addTodo(new Todo("call", true));
        // Recent stats stored on an earlier day, before today's pomo and todo.
        store(StatKeySerializer.getRecentStatObjectKey((Tag) null), new BaseStatObject());
        store(StatKeySerializer.getRecentStatTodoObjectKey((Tag) null), new BaseStatObject());
        stats(false, false, 2024, Calendar.MARCH);
        stats(true, false, 2024, Calendar.MARCH);

        assertEquals(1, stats(false, true, 0, 0).finishedNum);
        assertEquals(1, stats(true, true, 0, 0).finishedNum);
    }

    @Test
    public void theCurrentYearCachedInAnEarlierMonthIsRebuiltAfterAPastYearIsShown() {
        Calendar today = Calendar.getInstance();
        int thisYear = today.get(Calendar.YEAR);
        store(YearStatReservoir.getYearStatObjectKey(thisYear), new YearObject(new ArrayList<>()));
        yearStats(thisYear - 1);

        assertEquals(today.get(Calendar.MONTH) + 1, yearStats(thisYear).size());
    }

    @Test
    public void aMonthsLastWeekTakesOnlyTheDaysOfThatWeekFromTheNextMonth() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_first_day_of_week", String.valueOf(Calendar.MONDAY)).commit();
        // August 2024's last week runs from Monday the 26th to Sunday 1 September.
        pomo(2024, Calendar.SEPTEMBER, 1);
        pomo(2024, Calendar.SEPTEMBER, 3);

        List<Integer> weeks = yearStats(2024).get(Calendar.AUGUST).getWeekNumList();
        assertEquals(1, (int) weeks.get(weeks.size() - 1));
    }
}

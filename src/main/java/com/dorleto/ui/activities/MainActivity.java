package com.dorleto.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.dorleto.R;
import com.dorleto.data.TodoRepository;
import com.dorleto.setting.AppSettings;
import com.dorleto.tag.Tag;
import com.dorleto.todo.Todo;
import com.dorleto.ui.NewTodoFragment;
import com.dorleto.ui.StatisticsFragment;
import com.dorleto.ui.fragments.HistoryFragment;
import com.dorleto.ui.fragments.SettingsFragment;
import com.dorleto.utils.AlarmHelper;
import com.dorleto.utils.GlobalContext;
import com.dorleto.utils.stathelper.CacheClearHelper;
import com.dorleto.views.actionbar.MainBottomBar;
import com.dorleto.views.actionbar.ProcessActionBar;

/**
 * The phone app's main screen: the process bar on top, the pages in the view pager and the bottom
 * bar beneath them.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Page positions in the pager; getItem and getCount have to follow this order and count.
     */
    private static final int PAGE_TODO = 0;
    private static final int PAGE_HISTORY = 1;
    private static final int PAGE_STATISTICS = 2;
    private static final int PAGE_SETTINGS = 3;

    private ViewPager viewPager;
    private ProcessActionBar processActionBar;
    private MainBottomBar bottomBar;
    private final Controller controller = new Controller();
    private Tag selectedTag;

    public static Intent newIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    /** Back to a main screen on top of a fresh task. */
    public static Intent createIntent(Context context) {
        return newIntent(context).setFlags(getRestartFlags());
    }

    public static int getRestartFlags() {
        return Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_phone);
        viewPager = findViewById(R.id.main_view_pager);
        // The recent-28-days stats move with the day.
        CacheClearHelper.clearCacheOnNextDay();
        // Pages: todo, history, statistics, settings.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position past statistics gets the settings page.
                return position == PAGE_TODO ? new NewTodoFragment()
                        : position == PAGE_HISTORY ? new HistoryFragment()
                        : position == PAGE_STATISTICS ? new StatisticsFragment() : new SettingsFragment();
            }

            @Override
            public int getCount() {
                return 4;
            }
        });
        processActionBar = findViewById(R.id.process_action_bar);
        bottomBar = findViewById(R.id.main_bottom_bar);
        // The bottom bar has to be found before this call, because the process bar is set up with
        // it.
        processActionBar.setup(this, this, bottomBar);
        processActionBar.getToolbar().setOnMenuItemClickListener(processActionBar::onMenuItemClick);
        bottomBar.bindViewPager(viewPager, true);
        bottomBar.setOnPageSelectedListener(position -> {
            // Reloads the statistics each time that page is selected, once the pager has made it.
            if (position == PAGE_STATISTICS && getStatisticsFragment() != null) {
                getStatisticsFragment().loadData();
            }
        });
        // Handled before the intro check, so a trashing intent takes effect even on a first
        // launch.
        deleteTodo(getIntent());
        // When endIntro handles the intent, the intro screen isn't opened; the null
        // savedInstanceState check keeps a recreated activity from opening it again.
        if (!endIntro(getIntent()) && savedInstanceState == null && AppSettings.shouldShowIntro()) {
            // IntroActivity marks the intro seen.
            startActivity(new Intent(this, IntroActivity.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the bar every time the screen comes back, so it reflects the current timer
        // state.
        processActionBar.updateStatus();
        // Back from the intro the tutorial begins: the centre button's tip starts its pomo.
        if (GlobalContext.isTutorialRunning() && bottomBar.getTourGuide() == null) bottomBar.showStartPomoTutorial();
    }

    public Controller getController() {
        return controller;
    }

    /** The toolbar's menu: giving up the running pomo or break. */
    public void updateMenu(Menu menu) {
        menu.clear();
        // Clearing first keeps the give-up item from being added twice; it appears only while
        // processActionBar reports running.
        if (processActionBar.isRunning()) {
            menu.add(Menu.NONE, R.id.give_up_pomo, Menu.NONE, R.string.core_pomo_give_up);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.give_up_pomo) {
            // Giving up goes through the same handler as the centre button.
            processActionBar.onCenterButtonClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        deleteTodo(intent);
        // This screen is single-task: back from the submit screen it comes here.
        endIntro(intent);
    }

    /**
     * Back from the intro's first pomo ("in_intro_mode"): shows where the pomos and their stats
     * show, and the intro mode ends; the tutorial is finished once both tips are read.
     */
    private boolean endIntro(Intent intent) {
        if (!intent.getBooleanExtra("in_intro_mode", false)) return false;
        // The tips chain through callbacks: the stat tip opens only after the activities tip ends,
        // and the cleanup runs after the stat tip.
        bottomBar.showWorkActivitiesTutorial(() -> bottomBar.showWorkStatTutorial(
                () -> { bottomBar.getTourGuide().cleanUp(); AppSettings.setTutorialFinished(true); }));
        // Intro mode ends as soon as the tips are queued, not when they are read.
        GlobalContext.setIntroMode(false);
        return true;
    }

    /**
     * The todo page is ready.
     */
    public void onTodoFragmentCreated() {
    }

    /**
     * Moves the todo named by the "delete_todo_uuid" extra (from the edit screen) to the trash.
     */
    private void deleteTodo(Intent intent) {
        String uuid = intent.getStringExtra("delete_todo_uuid");
        // A missing extra or an unknown uuid does nothing.
        Todo todo = uuid == null ? null : TodoRepository.getInstance().getTodo(uuid);
        if (todo != null) {
            AlarmHelper.cancelAlarm(this, todo);
            TodoRepository.getInstance().markDeleted(todo, true);
        }
    }

    /** The statistics page, once the pager has made it. */
    StatisticsFragment getStatisticsFragment() {
        return (StatisticsFragment) getPage(PAGE_STATISTICS);
    }

    private Fragment getPage(int page) {
        // FragmentPagerAdapter tags each page it makes as "android:switcher:" plus the pager id, a
        // colon and the position; the lookup is null until that page exists.
        return getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.main_view_pager + ":" + page);
    }

    public TabState getTabState() {
        // Captures the page at call time; later page changes don't update the returned state.
        return new TabState(viewPager.getCurrentItem());
    }

    /** The tag that filters the statistics, or null for all. */
    public Tag getSelectedTag() {
        return selectedTag;
    }

    public void selectTag(Tag tag) {
        selectedTag = tag;
        if (getStatisticsFragment() != null) {
            getStatisticsFragment().selectTag(tag);
        }
    }

    public void clearSelectedTag() {
        selectedTag = null;
        // Posted, so a full reload the page starts right after this call goes first and this
        // unfiltered reload is then dropped.
        if (getStatisticsFragment() != null) {
            viewPager.post(getStatisticsFragment()::clearSelection);
        }
    }

    /** The height the bottom bar covers of the pages: none, as the pager sits above it. */
    public int getBottomInset() {
        return 0;
    }

    /** What the bars ask of the pages. */
    public class Controller {

        /** The window's bars take the pomo's colour, or the break's. */
        public void setPomoRunning(boolean isPomo) {
            // Only the status bar colour changes here; isPomo false picks the break colour.
            getWindow().setStatusBarColor(getResources().getColor(isPomo ? R.color.running_pomo : R.color.running_break));
        }

        public void scrollHistoryToNow() {
            if (getPage(PAGE_HISTORY) != null) {
                ((HistoryFragment) getPage(PAGE_HISTORY)).scrollToNow();
            }
        }

        /** The settings page; one that shows nothing yet while the pager has not made it. */
        public SettingsFragment getSettingsPage() {
            Fragment page = getPage(PAGE_SETTINGS);
            // The fallback fragment isn't attached to the pager, so calls on it don't reach any
            // page on screen.
            return page != null ? (SettingsFragment) page : new SettingsFragment();
        }
    }

    /** Which page of the pager shows. */
    public static class TabState {
        private final int page;

        TabState(int page) {
            this.page = page;
        }

        /**
         * True only when the statistics page was showing at the moment this state was captured.
         */
        public boolean isStatisticsSelected() {
            return page == PAGE_STATISTICS;
        }
    }
}

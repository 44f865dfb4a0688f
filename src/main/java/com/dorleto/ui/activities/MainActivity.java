package com.dorleto.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.dorleto.R;
import com.dorleto.data.TodoRepository;
import com.dorleto.tag.Tag;
import com.dorleto.todo.Todo;
import com.dorleto.ui.NewTodoFragment;
import com.dorleto.ui.StatisticsFragment;
import com.dorleto.utils.AlarmHelper;
import com.dorleto.utils.stathelper.CacheClearHelper;

/**
 * The phone app's main screen: the process bar on top, the pages in the view pager and the bottom
 * bar beneath them.
 */
public class MainActivity extends AppCompatActivity {

    private static final int PAGE_TODO = 0;
    private static final int PAGE_STATISTICS = 2;

    private ViewPager viewPager;
    private Tag selectedTag;

    public static Intent newIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_phone);
        viewPager = (ViewPager) findViewById(R.id.main_view_pager);
        // The recent-28-days stats move with the day.
        CacheClearHelper.clearCacheOnNextDay();
        // Pages: todo, history, statistics, settings; those not written yet are empty.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == PAGE_TODO ? new NewTodoFragment()
                        : position == PAGE_STATISTICS ? new StatisticsFragment() : new Fragment();
            }

            @Override
            public int getCount() {
                return 4;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == PAGE_STATISTICS && getStatisticsFragment() != null) {
                    getStatisticsFragment().loadData();
                }
            }
        });
        deleteTodo(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        deleteTodo(intent);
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
        Todo todo = uuid == null ? null : TodoRepository.getInstance().getTodo(uuid);
        if (todo != null) {
            AlarmHelper.cancelAlarm(this, todo);
            TodoRepository.getInstance().markDeleted(todo, true);
        }
    }

    /** The statistics page, once the pager has made it. */
    StatisticsFragment getStatisticsFragment() {
        return (StatisticsFragment) getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.main_view_pager + ":" + PAGE_STATISTICS);
    }

    public TabState getTabState() {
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

    /** Which page of the pager shows. */
    public static class TabState {
        private final int page;

        TabState(int page) {
            this.page = page;
        }

        public boolean isStatisticsSelected() {
            return page == PAGE_STATISTICS;
        }
    }
}

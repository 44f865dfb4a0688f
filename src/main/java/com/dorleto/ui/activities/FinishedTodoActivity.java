package com.dorleto.ui.activities;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.dorleto.R;
import com.dorleto.adapter.ToolbarSpinnerAdapter;
import com.dorleto.setting.AppSettings;
import com.dorleto.setting.GoalPreferences;
import com.dorleto.ui.activities.base.PomoBaseActivity;
import com.dorleto.ui.fragments.DeletedListFragment;
import com.dorleto.ui.fragments.FinishedListFragment;
import com.dorleto.utils.dialog.DialogUtils;
import com.dorleto.views.ActivityStyler;
import com.dorleto.views.listview.OverScrollLinearLayoutManager;
import com.timeformat.util.TimeFormatUtils;

import java.util.Arrays;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * Serves as its own spinner listener and swipe-back callback.
 */
public class FinishedTodoActivity extends PomoBaseActivity implements AdapterView
        .OnItemSelectedListener, SwipeBackLayout.SwipeBackCallback {

    private Spinner filterSpinner;
    private FinishedListFragment finishedFragment;
    private DeletedListFragment deletedFragment;
    /**
     * Starts at FINISHED, matching spinner position 0; only onItemSelected changes it afterwards.
     */
    private TodoFilter currentFilter = TodoFilter.FINISHED;
    /**
     * Set only in updateFragments; null until the first updateFragments, and the swipe-back
     * methods then fall back to allowing the swipe or doing nothing.
     */
    private OverScrollLinearLayoutManager layoutManager;
    private MenuItem clearMenuItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finished_todo);
        final Toolbar toolbar = ActivityStyler.setupToolbar(this);
        final LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without attaching, then added to the toolbar at full width and height.
        final View spinnerContainer = inflater.inflate(R.layout.toolbar_spinner, toolbar, false);
        final ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        toolbar.addView(spinnerContainer, lp);

        final ToolbarSpinnerAdapter spinnerAdapter = new ToolbarSpinnerAdapter(this);
        //noinspection ConstantConditions
        filterSpinner = spinnerContainer.findViewById(R.id.toolbar_spinner);
        // The order fixes the positions onItemSelected uses: 0 is completed, 1 is deleted.
        final List<String> filterList = Arrays.asList(getString(R.string.core_common_completed),
                getString(R.string.core_common_deleted));
        spinnerAdapter.setItems(filterList);
        filterSpinner.setAdapter(spinnerAdapter);
        filterSpinner.setOnItemSelectedListener(this);

        // Both fragments are created once here; after a recreation the fragment manager has
        // restored them, and they are taken up again. onResume then decides which one is current.
        if (savedInstanceState == null) {
            setupFragments();
        } else {
            finishedFragment = (FinishedListFragment) getSupportFragmentManager().findFragmentByTag("finished");
            deletedFragment = (DeletedListFragment) getSupportFragmentManager().findFragmentByTag("deleted");
        }
        // Only a drag from the bottom edge starts swipe-back; canSwipeBack decides whether it may
        // go on.
        getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_BOTTOM);
        setSwipeBackCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so the current list is refreshed every time the activity comes
        // back, including after a recreation restored the fragments.
        updateFragments();
    }

    /**
     * Adds both fragments under the tags onCreate looks up after a recreation; which one is
     * visible is left to updateFragments.
     */
    private void setupFragments() {
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        finishedFragment = new FinishedListFragment();
        deletedFragment = new DeletedListFragment();
        ft.add(R.id.fragment_holder, finishedFragment, "finished");
        ft.add(R.id.fragment_holder, deletedFragment, "deleted");
        ft.commit();
    }

    /**
     * This refreshes the fragment for currentFilter and keeps its layout manager for canSwipeBack()
     * and onSwipeBackEnd(). The clear item is visible only for DELETED. It is null until the menu
     * is created.
     */
    private void updateFragments() {
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        switch (currentFilter) {
            case FINISHED:
                finishedFragment.refresh();
                ft.hide(deletedFragment);
                ft.show(finishedFragment);
                layoutManager = finishedFragment.getLayoutManager();
                if (clearMenuItem != null) {
                    clearMenuItem.setVisible(false);
                }
                break;
            case DELETED:
                deletedFragment.refresh();
                ft.hide(finishedFragment);
                ft.show(deletedFragment);
                layoutManager = deletedFragment.getLayoutManager();
                if (clearMenuItem != null) {
                    clearMenuItem.setVisible(true);
                }
                break;
        }
        ft.commit();
    }

    /**
     * With only two filters the default branch is unreachable; it treats the list as empty, which
     * allows swipe-back.
     */
    private boolean isCurrentListEmpty() {
        switch (currentFilter) {
            case FINISHED:
                return finishedFragment.isListEmpty();
            case DELETED:
                return deletedFragment.isListEmpty();
            default:
                return true;
        }
    }

    /**
     * This returns true when the list is empty or there is no layout manager. Otherwise it depends
     * on layoutManager.findFirstCompletelyVisibleItemPosition() == 0 and layoutManager.isOverScrolled().
     */
    @Override
    public boolean canSwipeBack() {
        if (isCurrentListEmpty()) {
            return true;
        }
        if (layoutManager != null) {
            // Example: first item fully visible at position 0 with isOverScrolled() true gives
            // true; first fully visible item at position 3 gives false whatever the flag says.
            return layoutManager.findFirstCompletelyVisibleItemPosition() == 0 && layoutManager.isOverScrolled();
        }
        return true;
    }

    @Override
    public void onSwipeBackEnd() {
        if (layoutManager != null) {
            // Resets the flag after a swipe, so a later swipe-back needs isOverScrolled() to be
            // true again.
            layoutManager.setOverScrolled(false);
        }
    }

    /**
     * Only these two values exist, and the switches in this class cover both.
     */
    public enum TodoFilter {FINISHED, DELETED}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.finished_todo_activity_menu, menu);
        clearMenuItem = menu.findItem(R.id.empty_todo_item);
        // Starts hidden and stays so until updateFragments runs with DELETED after the menu
        // exists.
        clearMenuItem.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                exitActivity();
                return true;
            case R.id.empty_todo_item:
                // Only after confirmation: stores the current time as the last trash-empty time
                // and as its updated-at time, then clears the deleted list.
                DialogUtils.showEmptyTrashDialog(this, () -> {
                    GoalPreferences.setLastEmptyTrashAt(TimeFormatUtils.nowTime());
                    GoalPreferences.setLastEmptyTrashAtUpdatedAt(TimeFormatUtils.nowTime());
                    deletedFragment.clearItems();
                });
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back uses exitActivity so it gets the same exit animation as the home item; every key,
        // back or not, returns false here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitActivity();
            return false;
        } else {
            return false;
        }
    }

    private void exitActivity() {
        finish();
        // Called right after finish so this pair of animations replaces the default exit
        // transition.
        overridePendingTransition(R.anim.swipeback_stack_to_front, R.anim.slide_buttom_out);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Without pro access, any position other than 0 sets the spinner back to 0 and shows the
        // pro dialog, and currentFilter stays as it was.
        if (!AppSettings.hasProAccess() && position != 0) {
            filterSpinner.setSelection(0);
            DialogUtils.showProDialog(this, false);
            return;
        }

        switch (position) {
            case 0:
                /* "已完成" */
                currentFilter = TodoFilter.FINISHED;
                break;
            case 1:
                /* "已删除" */
                currentFilter = TodoFilter.DELETED;
                break;
        }
        // Applies the chosen filter at once: refreshes and shows its fragment, and sets the clear
        // item's visibility.
        updateFragments();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}

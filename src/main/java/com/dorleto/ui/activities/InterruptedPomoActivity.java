/*
 * Lists interrupted pomos from DataStore under per-day header rows in a pinned-section list.
 * Tapping a pomo row offers editing its description or deleting it, with an undo that restores it.
 * Every change writes to DataStore first and then calls refreshList, which reloads and regroups
 * all rows. groupByDay is static and takes any pomo list, so it can be called without an activity.
 */
package com.dorleto.ui.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorleto.R;
import com.dorleto.data.DataStore;
import com.dorleto.history.HistoryAdapter;
import com.dorleto.history.HistoryRow;
import com.dorleto.pomo.Pomo;
import com.dorleto.ui.activities.base.PomoBaseActivity;
import com.dorleto.utils.CalendarDate;
import com.dorleto.utils.dialog.DialogUtils;
import com.dorleto.utils.dialog.TodoDialogs;
import com.dorleto.views.ActivityStyler;
import com.dorleto.views.listview.FinishedPinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class InterruptedPomoActivity extends PomoBaseActivity implements AdapterView.OnItemClickListener {
	private LinearLayout emptyLayout;
	private TextView notFoundText;
	private FinishedPinnedSectionListView finishedListView;
	private HistoryAdapter adapter;
	/**
	 * Stays null until onCreateOptionsMenu runs, which is after the first refreshList from
	 * onCreate; hence the null check there.
	 */
	private MenuItem emptyTodoMenuItem;
	private View footerView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interrupted_pomo);
		ActivityStyler.setupToolbar(this);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; refreshList keeps it hidden.
		footerView = layoutInflater.inflate(R.layout.finished_todo_deleted_footview, null, false);
		emptyLayout = findViewById(R.id.finished_todo_empty_layout);
		finishedListView = findViewById(R.id.finished_todo_listview);
		notFoundText = findViewById(R.id.not_found_tv);

		// Starts with no rows; refreshList supplies the grouped rows.
		adapter = new HistoryAdapter(this, R.layout.list_row_history_item, new ArrayList<HistoryRow>());
		finishedListView.setAdapter(adapter);
		finishedListView.setOnItemClickListener(this);
		finishedListView.setShadowVisible(false);
		// swipe back from the bottom edge
		getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_BOTTOM);

		refreshList();
	}

	/**
	 * Reloads from DataStore on every call. The empty layout is shown only when there are no rows,
	 * while the list itself stays visible.
	 */
	public void refreshList() {
		attachListView(finishedListView);
		finishedListView.setVisibility(View.VISIBLE);
		List<HistoryRow> rows = loadInterruptedPomos();
		emptyLayout.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
		notFoundText.setText(getText(R.string.no_results_found));
		adapter.setRows(rows);
		if (emptyTodoMenuItem != null) {
			emptyTodoMenuItem.setVisible(false);
		}
		footerView.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

		// Header rows are not pomos and open no options.
		HistoryRow row = adapter.getRow(position);
		if (!row.isPomo()) {
			return;
		}

		// The pomo is captured here, so the edit, delete and undo callbacks all act on this object
		// even after later refreshes change the rows.
		final Pomo pomo = adapter.getPomo(position);

		DialogUtils.showItemOptions(this, () -> {
			DialogUtils.showInputDialog(InterruptedPomoActivity.this,
					pomo.getDescription(),
					new DialogUtils.InputCallback() {
						@Override
						public void onInput(String newInput) {
							pomo.setDescription(newInput);
							// Marks the pomo updated before it is written back to DataStore.
							pomo.markUpdated();
							DataStore.getInstance().updatePomo(pomo);
							refreshList();
						}

						@Override
						public void onCancel() {

						}
					});
		}, () -> {
			// Deletes, refreshes, then offers undo; the undo action restores this same pomo object
			// and refreshes again.
			DataStore.getInstance().deletePomo(pomo);
			refreshList();
			TodoDialogs.showUndo(InterruptedPomoActivity.this,
					pomo,
					view1 -> {
						DataStore.getInstance().restorePomo(pomo);
						refreshList();
					});
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.finished_todo_activity_menu, menu);
		emptyTodoMenuItem = menu.findItem(R.id.empty_todo_item);
		emptyTodoMenuItem.setVisible(false);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			closeActivity();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			closeActivity();
			return false;
		}
		return false;
	}

	private void closeActivity() {
		this.finish();
		overridePendingTransition(R.anim.swipeback_stack_to_front, R.anim.slide_buttom_out);
	}

	private List<HistoryRow> loadInterruptedPomos() {
		List<Pomo> pomoList = DataStore.getInstance().getInterruptedPomos();
		return groupByDay(pomoList);
	}

	/**
	 * Adjacent pomos with the same day share one header row whose count is set when the group
	 * closes. Input days A, A, B give [header A (2), pomo, pomo, header B (1), pomo]. Same-day
	 * pomos must already be adjacent, or a day gets more than one header. An empty list returns an
	 * empty list without entering the loop.
	 */
	public static List<HistoryRow> groupByDay(List<Pomo> pomoList) {
		List<HistoryRow> groupList = new ArrayList<>();
		HistoryRow lastHeader = null;
		int count = 0;
		CalendarDate lastDate = pomoList.isEmpty() ? null : pomoList.get(0).getDate();

		if (!pomoList.isEmpty()) {
			lastHeader = new HistoryRow(lastDate);
			groupList.add(lastHeader);
		}

		for (Pomo pomo : pomoList) {
			// Compares with the previous pomo's day; on a change, the finished group's header gets
			// its count and a new header starts.
			if (!lastDate.isSameDay(pomo.getDate())) {
				lastHeader.setCount(count);
				lastHeader = new HistoryRow(pomo.getDate());
				groupList.add(lastHeader);
				count = 0;
			}

			groupList.add(new HistoryRow(pomo));
			lastDate = pomo.getDate();
			count += 1;
		}

		// Closes the last group, which the loop leaves without a count.
		if (lastHeader != null) {
			lastHeader.setCount(count);
		}

		return groupList;
	}
}

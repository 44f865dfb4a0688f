/*
 * Shows goal progress for three periods: a chosen month as per-day counts against the daily goal,
 * a chosen quarter as per-week counts against the weekly goal split into three month rows, and a
 * chosen year as per-month totals against the monthly goal. Picker change callbacks and
 * onPostResume pass each picker's selection to refreshMonthStats, refreshQuarterStats and
 * refreshYearStats. These load data asynchronously through StatReservoir or YearStatReservoir,
 * then write the text views and CirStatView grids on the UI thread. Tapping the centre of the
 * month or quarter picker opens a two-wheel dialog whose result is written back into that picker.
 * Goals are read from GoalPreferences on every refresh, so values changed on the goal settings
 * screen appear at the next resume.
 */
package com.dorleto.ui.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorleto.R;
import com.dorleto.setting.GoalPreferences;
import com.dorleto.ui.activities.base.PomoBaseActivity;
import com.dorleto.ui.activities.settings.custom.SimpleSettingActivity;
import com.dorleto.utils.GlobalContext;
import com.dorleto.utils.dialog.DialogUtils;
import com.dorleto.utils.stathelper.MonthStatObject;
import com.dorleto.utils.stathelper.stat.BaseStatObject;
import com.dorleto.utils.stathelper.stat.StatReservoir;
import com.dorleto.utils.stathelper.year.YearStatReservoir;
import com.dorleto.utils.textsamples.MonthNames;
import com.dorleto.views.ActivityStyler;
import com.dorleto.views.SwipeBackScrollView;
import com.dorleto.views.monthpicker.CustomMonthPicker;
import com.dorleto.views.monthpicker.CustomQuarterPicker;
import com.dorleto.views.monthpicker.CustomYearPicker;
import com.dorleto.views.statistics.CirStatView;
import com.dorleto.views.statistics.StatItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * Implements the three picker listener interfaces so each picker reports a new selection here, and
 * the matching section is reloaded.
 */
public class GoalActivity extends PomoBaseActivity
		implements CustomMonthPicker.MonthChangedListener,
		           CustomQuarterPicker.QuarterChangedListener, CustomYearPicker.YearChangedListener {

	/**
	 * Its current year and month also decide which calendar month cirStatViewMonth lays out,
	 * whatever arguments the refresh was called with.
	 */
	@BindView(R.id.month_picker)
	CustomMonthPicker monthPicker;

	@BindView(R.id.tv_goal_month_completed)
	TextView tvGoalMonthCompleted;

	@BindView(R.id.tv_goal_month_avg)
	TextView tvGoalMonthAvg;

	@BindView(R.id.tv_goal_month_goal_met)
	TextView tvGoalMonthGoalMet;

	@BindView(R.id.tv_goal_month_goal)
	TextView tvGoalMonthGoal;

	@BindView(R.id.month_cir_stat_view)
	CirStatView cirStatViewMonth;

	@BindView(R.id.quarter_picker)
	CustomQuarterPicker quarterPicker;

	@BindView(R.id.tv_goal_quarter_completed)
	TextView tvGoalQuarterCompleted;

	@BindView(R.id.tv_goal_quarter_avg)
	TextView tvGoalQuarterAvg;

	@BindView(R.id.tv_goal_quarter_goal_met)
	TextView tvGoalQuarterGoalMet;

	@BindView(R.id.tv_goal_quarter_goal)
	TextView tvGoalQuarterGoal;

	/**
	 * One grid per month of the selected quarter, in quarter order; refreshQuarterStats fills them
	 * by position 0, 1 and 2.
	 */
	@BindView(R.id.quarter_cir_stat_view_first)
	CirStatView quarterCirStatViewFirst;

	@BindView(R.id.quarter_cir_stat_view_second)
	CirStatView quarterCirStatViewSecond;

	@BindView(R.id.quarter_cir_stat_view_third)
	CirStatView quarterCirStatViewThird;

	/**
	 * These labels sit beside the three quarter grids and show the month name for each row.
	 */
	@BindView(R.id.first_left_tv)
	TextView firstLeftTv;

	@BindView(R.id.second_left_tv)
	TextView secondLeftTv;

	@BindView(R.id.third_left_tv)
	TextView thirdLeftTv;

	@BindView(R.id.year_picker)
	CustomYearPicker yearPicker;

	@BindView(R.id.tv_goal_year_completed)
	TextView tvGoalYearCompleted;

	@BindView(R.id.tv_goal_year_avg)
	TextView tvGoalYearAvg;

	@BindView(R.id.tv_goal_year_goal_met)
	TextView tvGoalYearGoalMet;

	@BindView(R.id.tv_goal_year_goal)
	TextView tvGoalYearGoal;

	@BindView(R.id._year_cir_stat_view)
	CirStatView yearCirStatView;

	/**
	 * Both dialogs build their wheels into these two shared fields, replacing them each time, and
	 * the dialogs' OK handlers read them. They stay null until the first dialog is built. The
	 * second wheel holds a 0-based month in the month dialog and quarter minus one in the quarter
	 * dialog.
	 */
	private NumberPickerView dialogYearPicker;
	private NumberPickerView dialogMonthPicker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goal);
		ButterKnife.bind(this);
		ActivityStyler.setupToolbar(this);
		attachScrollView((SwipeBackScrollView) findViewById(R.id.swipe_back_scrollView));

		monthPicker.useWhiteTheme();
		monthPicker.setOnMonthChangedListener(this);

		yearPicker.useWhiteTheme();

		quarterPicker.setOnQuarterChangedListener(this);
		yearPicker.setOnYearChangedListener(this);

		// Five circles per row in each quarter grid, one circle per week of that month.
		quarterCirStatViewFirst.setNumEveryRow(5);
		quarterCirStatViewSecond.setNumEveryRow(5);
		quarterCirStatViewThird.setNumEveryRow(5);

		quarterCirStatViewFirst.setVerticalMargin(0);
		quarterCirStatViewSecond.setVerticalMargin(0);
		quarterCirStatViewThird.setVerticalMargin(0);

		// Six circles per row, so the twelve months of the year grid fill two rows.
		yearCirStatView.setNumEveryRow(6);

		// Only the month and quarter pickers get a centre-click dialog; the year picker has none.
		monthPicker.setOnCenterClickListener(() -> showMonthPickerDialog());

		quarterPicker.setOnCenterClickListener(() -> showQuarterPickerDialog());
		// swipe back from the bottom edge
		getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_BOTTOM);
	}

	/**
	 * The year wheel is indexed from 2000, so a year Y sits at index Y - 2000 and OK adds 2000
	 * back. The month wheel index is passed to the picker unchanged as a 0-based Calendar month.
	 */
	private void showMonthPickerDialog() {
		final MaterialDialog dialog = new MaterialDialog.Builder(this)
				.customView(R.layout.dialog_year_month_picker, false)
				.positiveText(R.string.core_common_ok).onPositive((dialog1, which) -> {
					// Guards against the shared wheel fields being unset before their values are
					// read.
					if (dialogYearPicker == null || dialogMonthPicker == null) {
						return;
					}
					int selectedYear = dialogYearPicker.getValue() + 2000;
					int selectedMonth = dialogMonthPicker.getValue();
					monthPicker.setYearMonth(selectedYear, selectedMonth);
				})
				.negativeText(R.string.cancel).build();
		View dialogContent = dialog.getCustomView();
		ViewGroup root = dialogContent.findViewById(R.id.root_layout);
		// Sets the dialog body to one third of the screen height; calling setLayoutParams again
		// makes the view apply the changed height.
		root.getLayoutParams().height = GlobalContext.getScreenHeight() / 3;
		root.setLayoutParams(root.getLayoutParams());
		dialogYearPicker = root.findViewById(R.id.picker_year);
		dialogMonthPicker = root.findViewById(R.id.picker_month);
		Calendar cal = Calendar.getInstance();
		int currentYear = cal.get(Calendar.YEAR);
		// Setting the picker's year and month on a lenient Calendar and reading them back
		// normalizes them, so an out-of-range month rolls into the neighbouring year before the
		// wheels are positioned. The day is set to the 1st first, so today's 29th to 31st does not
		// roll a shorter month into the next one.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.YEAR, monthPicker.getSelectedYear());
		cal.set(Calendar.MONTH, monthPicker.getSelectedMonth());
		int selectedYear = cal.get(Calendar.YEAR);
		int selectedMonth = cal.get(Calendar.MONTH);

		List<String> years = new ArrayList<>();
		// One entry per year from 2000 through the current year inclusive, so the wheel index
		// never goes past the current year.
		for (int i = 2000; i <= currentYear; i++) {
			years.add(String.valueOf(i));
		}
		dialogYearPicker.refreshByNewDisplayedValues(years.toArray(new String[years.size()]));
		dialogYearPicker.setWrapSelectorWheel(false);
		// Changing the year rebuilds the month list, so the current year only offers months up to
		// today, while earlier years offer all twelve.
		dialogYearPicker.setOnValueChangedListener((picker, oldVal, newVal) -> dialogMonthPicker.refreshByNewDisplayedValues(getMonthNamesForYear(newVal + 2000)));
		dialogYearPicker.setValue(selectedYear - 2000);
		// Fills the month wheel for the normalized selected year before positioning it, so the
		// list matches that year's range.
		dialogMonthPicker.refreshByNewDisplayedValues(getMonthNamesForYear(selectedYear));
		dialogMonthPicker.setWrapSelectorWheel(false);
		dialogMonthPicker.setValue(selectedMonth);

		// Skips showing the dialog while the activity is finishing.
		if (!isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * For the current year, returns the names from the first month through Calendar.MONTH. For
	 * example, a Calendar.MONTH of 2 yields three names at indices 0 to 2. Any other year gets the
	 * full MonthNames.getNames() array. Either way, indices line up with 0-based Calendar months.
	 */
	private String[] getMonthNamesForYear(int year) {
		List<String> months = new ArrayList<>();
		Calendar cal = Calendar.getInstance();
		if (cal.get(Calendar.YEAR) == year) {
			int currentMonth = cal.get(Calendar.MONTH);
			for (int m = 0; m < currentMonth + 1; m++) {
				months.add(MonthNames.getNames()[m]);
			}
			return months.toArray(new String[months.size()]);
		} else {
			return MonthNames.getNames();
		}
	}

	/**
	 * Reuses the year/month dialog layout, with the second wheel showing quarter labels. The
	 * picker's year and quarter are used as given, without the Calendar normalization the month
	 * dialog applies.
	 */
	private void showQuarterPickerDialog() {

		final MaterialDialog dialog = new MaterialDialog.Builder(this)
				.customView(R.layout.dialog_year_month_picker, false)
				.positiveText(R.string.core_common_ok).onPositive((dialog1, which) -> {
					if (dialogYearPicker == null || dialogMonthPicker == null) {
						return;
					}
					int selectedYear = dialogYearPicker.getValue() + 2000;
					// The quarter wheel is 0-based while quarters are 1-based; wheel index 2 gives
					// quarter 3.
					int selectedQuarter = dialogMonthPicker.getValue() + 1;
					quarterPicker.setYearQuarter(selectedYear, selectedQuarter);
				})
				.negativeText(R.string.cancel).build();
		View dialogContent = dialog.getCustomView();
		ViewGroup root = dialogContent.findViewById(R.id.root_layout);
		root.getLayoutParams().height = GlobalContext.getScreenHeight() / 3;
		root.setLayoutParams(root.getLayoutParams());
		dialogYearPicker = root.findViewById(R.id.picker_year);
		dialogMonthPicker = root.findViewById(R.id.picker_month);
		Calendar cal = Calendar.getInstance();
		int currentYear = cal.get(Calendar.YEAR);

		int selectedYear = quarterPicker.getSelectedYear();
		int selectedQuarter = quarterPicker.getSelectedQuarter();

		List<String> years = new ArrayList<>();
		for (int i = 2000; i <= currentYear; i++) {
			years.add(String.valueOf(i));
		}

		dialogYearPicker.refreshByNewDisplayedValues(years.toArray(new String[years.size()]));
		dialogYearPicker.setWrapSelectorWheel(false);
		dialogYearPicker.setOnValueChangedListener((picker, oldVal, newVal) -> dialogMonthPicker.refreshByNewDisplayedValues(getQuarterNamesForYear(newVal + 2000)));
		dialogYearPicker.setValue(selectedYear - 2000);
		dialogMonthPicker.refreshByNewDisplayedValues(getQuarterNamesForYear(selectedYear));
		dialogMonthPicker.setWrapSelectorWheel(false);
		dialogMonthPicker.setValue(selectedQuarter - 1);
		dialog.show();
	}

	/**
	 * Builds labels "Q1" up to the last allowed quarter. Past years get all four. The current year
	 * stops at the quarter CustomQuarterPicker.quarterOf returns for today, so a result of 2 gives
	 * ["Q1", "Q2"].
	 */
	private String[] getQuarterNamesForYear(int year) {
		List<String> quarters = new ArrayList<>();
		Calendar cal = Calendar.getInstance();

		int lastQuarter = 4;
		if (cal.get(Calendar.YEAR) == year) {
			lastQuarter = CustomQuarterPicker.quarterOf(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DATE));
		}

		for (int m = 1; m <= lastQuarter; m++) {
			quarters.add("Q" + m);
		}
		return quarters.toArray(new String[quarters.size()]);
	}

	/**
	 * Refreshes every section on each resume, including the return from the goal settings screen,
	 * so new goals and data are shown.
	 */
	@Override
	public void onPostResume() {
		super.onPostResume();
		refreshAllStats();
		DialogUtils.onActivityResumed(this);
	}

	/**
	 * Each section is loaded from its own picker's selection and then completes independently and
	 * asynchronously.
	 */
	private void refreshAllStats() {
		refreshMonthStats(monthPicker.getSelectedYear(), monthPicker.getSelectedMonth());
		refreshQuarterStats(quarterPicker.getSelectedYear(), quarterPicker.getSelectedQuarter());
		refreshYearStats(yearPicker.getSelectedYear());
	}

	/**
	 * bySetting is ignored; the month section reloads for every change.
	 */
	@Override
	public void onMonthChanged(int year, int month, boolean bySetting) {
		refreshMonthStats(year, month);
	}

	@Override
	public void onQuarterChanged(int year, int quarter) {
		refreshQuarterStats(year, quarter);
	}

	@Override
	public void onYearSelected(int year) {
		refreshYearStats(year);
	}

	/**
	 * Loads the year's month objects asynchronously and updates views inside runOnUiThread,
	 * because the callback may arrive off the UI thread. Each month's rate is its total over the
	 * monthly goal. With a goal of 100, a month of 120 gives 1.2 and counts as met, while 80 gives
	 * 0.8 and does not. The average and goal-met share are taken over the number of month objects
	 * in the list.
	 */
	private void refreshYearStats(int year) {
		YearStatReservoir.getStatObject(year, monthStatObjectList -> runOnUiThread(() -> {
			final int monthlyGoal = GoalPreferences.getMonthlyGoal();
			ArrayList<StatItem> dataList = new ArrayList<>();

			//total and goal met
			int total = 0;
			// A float count, so total / items and goalMet / items divide in floating point rather
			// than truncating.
			float items = 0;
			int goalMet = 0;
			for (MonthStatObject monthStatObject : monthStatObjectList) {
				final float taskCompletionRate = monthStatObject.getTotalPomoNum() / (float) monthlyGoal;
				dataList.add(new StatItem(taskCompletionRate, monthStatObject.getTotalPomoNum(),
						MonthNames.labelNames()[monthStatObject.getMonth()]));
				total += monthStatObject.getTotalPomoNum();
				items += 1.0f;
				if (taskCompletionRate >= 1) {
					goalMet++;
				}
			}
			yearCirStatView.setData(dataList);
			tvGoalYearCompleted.setText(String.valueOf(total));
			tvGoalYearAvg.setText(String.format(Locale.ENGLISH, "%.2f", total / items));
			// Shows the share of months that met the goal as a percentage with one decimal; 3 met
			// out of 12 gives "25.0%".
			tvGoalYearGoalMet.setText(String.format(Locale.ENGLISH, "%.1f", goalMet / items * 100) + "%");

			//goal
			tvGoalYearGoal.setText(String.valueOf(monthlyGoal));

		}));
	}

	/**
	 * monthsInQuarter supplies the month indices used both to look up monthStatObjectList and to
	 * pick label names. Every week of those months is rated against the weekly goal. With a goal
	 * of 10, weeks of 12 and 5 give rates 1.2 and 0.5, so one week is met. Totals and averages run
	 * over all weeks of the quarter, not per month.
	 */
	private void refreshQuarterStats(int year, int quarter) {
		YearStatReservoir.getStatObject(year, monthStatObjectList -> runOnUiThread(() -> {
			final int weeklyGoal = GoalPreferences.getWeeklyGoal();
			final int[] monthsInQuarter = CustomQuarterPicker.monthsInQuarter(quarter);

			int monthIndex = 0;
			//total and goal met
			int total = 0;
			float items = 0;
			int goalMet = 0;

			for (final int monthInQuarter : monthsInQuarter) {
				ArrayList<StatItem> dataList = new ArrayList<>();
				// A month index past the end of the list gets an empty grid but still receives its
				// label below.
				if (monthStatObjectList.size() > monthInQuarter) {
					final List<Integer> weekNumList = monthStatObjectList.get(monthInQuarter).getWeekNumList();
					for (int weekNum : weekNumList) {

						final float taskCompletionRate = weekNum / (float) weeklyGoal;
						dataList.add(new StatItem(taskCompletionRate, weekNum, ""));
						items += 1.0f;
						total += weekNum;
						if (taskCompletionRate >= 1) {
							goalMet++;
						}
					}
				}

				// Maps a month's position within the quarter onto the first, second or third grid
				// and label; any position past the third is not displayed.
				if (monthIndex == 0) {
					quarterCirStatViewFirst.setData(dataList);
					firstLeftTv.setText(MonthNames.labelNames()[monthInQuarter]);
				} else if (monthIndex == 1) {
					quarterCirStatViewSecond.setData(dataList);
					secondLeftTv.setText(MonthNames.labelNames()[monthInQuarter]);
				} else if (monthIndex == 2) {
					quarterCirStatViewThird.setData(dataList);
					thirdLeftTv.setText(MonthNames.labelNames()[monthInQuarter]);
				}
				monthIndex++;
			}

			//total
			tvGoalQuarterCompleted.setText(String.valueOf(total));

			// With no weeks at all, shows zeros instead of dividing by zero, which for floats
			// would print NaN.
			if (items == 0) {
				tvGoalQuarterAvg.setText(String.format(Locale.ENGLISH, "%.2f", 0f));
				tvGoalQuarterGoalMet.setText(String.format(Locale.ENGLISH, "%.1f", 0f) + "%");
			} else {
				tvGoalQuarterAvg.setText(String.format(Locale.ENGLISH, "%.2f", total / items));
				tvGoalQuarterGoalMet.setText(String.format(Locale.ENGLISH, "%.1f", goalMet / items * 100) + "%");
			}

			//goal
			tvGoalQuarterGoal.setText(String.valueOf(weeklyGoal));


		}));
	}

	/**
	 * Loads the month's BaseStatObject and fills the completed count, average, goal-met text, the
	 * daily goal and the per-day grid on the UI thread. lineViewData holds one count per day. A
	 * day meets the goal when its count is at least the daily goal, and the met fraction is
	 * formatted by StatReservoir.getGoalMet.
	 */
	private void refreshMonthStats(int year, int month) {

		StatReservoir.getObject(false, year, month, null,
				baseStatObject -> runOnUiThread(() -> {
					//tasks
					tvGoalMonthCompleted.setText(String.valueOf(baseStatObject.finishedNum));

					//avg
					tvGoalMonthAvg.setText(String.valueOf(baseStatObject.avgNum));

					//goal met
					float goalMet = 0f;
					// The daily goal is read from preferences once per day entry, then once more
					// below for the goal text and grid.
					for (final Integer goalInt : baseStatObject.lineViewData) {
						if (goalInt >= GoalPreferences.getDailyGoal()) {
							goalMet += 1f;
						}
					}
					// With no day entries, the goal-met text is left as it was, which avoids
					// dividing by zero.
					if (baseStatObject.lineViewData.size() != 0) {
						tvGoalMonthGoalMet.setText(StatReservoir.getGoalMet(goalMet / baseStatObject.lineViewData.size()));
					}

					//goal
					int goal = GoalPreferences.getDailyGoal();
					tvGoalMonthGoal.setText(String.valueOf(goal));


					//stat view
					cirStatViewMonth.setMonth(buildStatItems(baseStatObject, goal), monthPicker.getSelectedYear(),
							monthPicker.getSelectedMonth());


				}));
	}

	/**
	 * Turns each day's count into a grid item labelled with its 1-based day number. With a goal of
	 * 8, a first-day count of 6 gives label "1", rate 0.75 and value 6. A rate of 1 or more marks
	 * the day as having met the goal.
	 */
	private ArrayList<StatItem> buildStatItems(BaseStatObject baseStatObject, int goalPerDay) {

		final ArrayList<StatItem> dataList = new ArrayList<>();
		for (int dayIndex = 0; dayIndex < baseStatObject.lineViewData.size(); dayIndex++) {
			final StatItem data = new StatItem();
			data.setLabel(String.valueOf(dayIndex + 1));
			data.setRate(baseStatObject.lineViewData.get(dayIndex) / (float) goalPerDay);
			data.setValue(baseStatObject.lineViewData.get(dayIndex).intValue());
			dataList.add(data);
		}
		return dataList;
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.goal_activity_menu, menu);
		return true;
	}

	/**
	 * Home closes with the custom exit animation. The goal setting item opens the goal settings
	 * screen, and onPostResume reloads the stats on return.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			closeActivity();
			return true;
		} else if (itemId == R.id.goal_setting) {
			startActivity(SimpleSettingActivity.createGoalIntent(this));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Returns false for every key; back also closes the activity through closeActivity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			closeActivity();
			return false;
		}
		return false;
	}

	/**
	 * finish comes first so that the transition override applies to this activity's exit.
	 */
	private void closeActivity() {
		this.finish();
		overridePendingTransition(R.anim.swipeback_stack_to_front, R.anim.slide_buttom_out);

	}

}

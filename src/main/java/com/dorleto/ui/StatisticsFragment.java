/*
 * Shows statistics for a chosen month, or a per-year panel, as text, line, bar and pie charts with
 * a tag list. Month picker changes call loadStats, which asks StatTodoReservoir or StatReservoir
 * (chosen by showingTodo) for a BaseStatObject filtered by the host's selected tag. It then posts
 * bindStats to the UI thread to fill every view. Nothing loads until loadData sets initialized,
 * and the loading flag lets only one load run at a time. Tag selection is held by the host: taps
 * call host methods, and selectTag and clearSelection reload the figures. Clicking a picker's
 * center slides the year panel in or out and loads year data.
 */
package com.dorleto.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorleto.R;
import com.dorleto.adapter.YearStatAdapter;
import com.dorleto.setting.AppSettings;
import com.dorleto.tag.Tag;
import com.dorleto.utils.DensityUtils;
import com.dorleto.utils.GlobalContext;
import com.dorleto.utils.stathelper.stat.BaseStatObject;
import com.dorleto.utils.stathelper.stat.StatReservoir;
import com.dorleto.utils.stathelper.stat.todo.StatTodoReservoir;
import com.dorleto.utils.stathelper.year.YearStatReservoir;
import com.dorleto.utils.textsamples.MonthNames;
import com.dorleto.utils.text.ResourceFormatter;
import com.dorleto.utils.textsamples.TagColors;
import com.dorleto.views.ActivityStyler;
import com.dorleto.views.CustomHorizontalScrollView;
import com.dorleto.views.listview.ListViewForScrollView;
import com.dorleto.views.monthpicker.CustomMonthPicker;
import com.dorleto.views.monthpicker.CustomYearPicker;
import com.dorleto.views.statistics.BarView;
import com.dorleto.views.statistics.LineView;
import com.dorleto.views.statistics.PieView;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class StatisticsFragment extends Fragment implements YearStatAdapter.OnTagClickListener,
        CustomMonthPicker.MonthCenterClickListener,
        CustomMonthPicker.MonthChangedListener,
        CustomYearPicker.YearChangedListener, PieView.OnPieClickListener {
    /**
     * Set only by onMonthChanged, together with year, and passed to every stats request.
     */
    private int month;
    private int year;
    /**
     * Year shown in the year panel. It starts at the calendar's current year and changes in
     * onYearSelected.
     */
    private int currentYear;
    private CustomMonthPicker monthPicker;
    private ViewGroup rootView;
    private TextView totalTv;
    private TextView averageTv;
    private TextView completionRateTv;
    private TextView totalRateTv;
    private TextView bestWorkDaySummaryPercentTv;
    private TextView bestWorkDaySummaryBestNumTv;
    private TextView bestWorkDayTv;
    private TextView bestWorkTimeTv;
    private TextView bestWorkTimeDurationTv;

    private ListViewForScrollView tagListView;
    private BarView beatWorkTimeBarView;
    private BarView barView;
    private LineView lineView;
    private CustomHorizontalScrollView lineScrollView;
    private PieView pieView;
    private TagAdapter tagAdapter;
    private CustomYearPicker yearPicker;

    private RecyclerView yearRecyclerView;
    private YearStatAdapter yearAdapter;
    private ViewGroup yearLayout;
    private ProgressView yearProgressBar;
    private ProgressView progressBar;
    private int redColor;

    public StatisticsFragment() {
    }

    private LinearLayoutManager yearLayoutManager;

    /**
     * Passed with every stats request; set from the month picker in onMonthChanged.
     */
    private boolean hasPast30Days = false;
    /**
     * Set once by loadData; until then loadStats returns at once.
     */
    private boolean initialized = false;
    /**
     * The first bindStats scrolls the line chart to its right end, and later binds leave it at the
     * left.
     */
    private boolean initialScroll = true;
    /**
     * True selects StatTodoReservoir and false selects StatReservoir for every request.
     */
    private boolean showingTodo = false;
    /**
     * True while the year panel is slid in; a back press then closes it.
     */
    private boolean yearMode = false;
    /**
     * Created on first use and reused for every slide of yearLayout.
     */
    private ObjectAnimator slideAnimator;
    private int greenColor;
    /**
     * Set when loadStats starts a request. It is cleared in bindStats, or when the result comes
     * back with no activity.
     */
    private boolean loading = false;
    private ScrollView scrollView;
    private LinearLayout tagEmptyLayout;


    @BindView(R.id.radio_pomo)
    RadioButton radioPomo;

    @BindView(R.id.radio_todo)
    RadioButton radioTodo;

    @BindView(R.id.finished_tv)
    TextView finishedTv;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The instance survives configuration changes, so flags such as initialized and yearMode
        // keep their values while the views are re-created.
        setRetainInstance(true);

        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_stat, container, false);
        ButterKnife.bind(this, rootView);

        scrollView = rootView.findViewById(R.id.stat_scroll_view);
        lineScrollView = rootView.findViewById(R.id.line_horizontalScrollView);
        lineView = rootView.findViewById(R.id.line_view);
        barView = rootView.findViewById(R.id.bar_view);
        beatWorkTimeBarView = rootView.findViewById(R.id.beat_work_time_bar_view);

        monthPicker = rootView.findViewById(R.id.month_view);

        yearPicker = rootView.findViewById(R.id.year_picker);
        progressBar = rootView.findViewById(R.id.progressBar);
        yearProgressBar = rootView.findViewById(R.id.year_progressBar);
        pieView = rootView.findViewById(R.id.tag_pie_view);
        tagListView = rootView.findViewById(R.id.tag_list_view);
        tagEmptyLayout = rootView.findViewById(R.id.tag_empty_layout);
        yearLayout = rootView.findViewById(R.id.year_layout);
        totalTv = rootView.findViewById(R.id.tv_total);
        averageTv = rootView.findViewById(R.id.tv_average);
        completionRateTv = rootView.findViewById(R.id.day_goal_completion_rate);
        totalRateTv = rootView.findViewById(R.id.tv_total_rate);
        bestWorkDaySummaryPercentTv = rootView.findViewById(R.id.best_work_day_summary_percent);
        bestWorkDaySummaryBestNumTv = rootView.findViewById(R.id.best_work_day_summary_best_num_tv);
        bestWorkDayTv = rootView.findViewById(R.id.best_work_day_tv);
        bestWorkTimeTv = rootView.findViewById(R.id.best_work_time_tv);
        bestWorkTimeDurationTv = rootView.findViewById(R.id.best_work_time_duration_tv);


        tagAdapter = new TagAdapter(getActivity(), R.layout.tag_list_row, new ArrayList<>());

        yearLayoutManager = new LinearLayoutManager(getActivity());
        yearRecyclerView = rootView.findViewById(R.id.year_recycler_view);

        yearRecyclerView.setLayoutManager(yearLayoutManager);

        yearAdapter = new YearStatAdapter(new ArrayList<>(), getActivity());
        yearRecyclerView.setAdapter(yearAdapter);
        yearAdapter.setOnTagClickListener(this);

        // The year panel starts one screen height above its place, out of view; onCenterClick
        // animates it to 0 and back.
        yearLayout.setTranslationY(-GlobalContext.getScreenHeight());
        tagListView.setDivider(null);

        monthPicker.setOnMonthChangedListener(this);
        monthPicker.setHasPast30Days(true);
        monthPicker.setOnCenterClickListener(this);

        yearPicker.setOnYearChangedListener(this);
        yearPicker.setOnCenterClickListener(this);


        currentYear = Calendar.getInstance().get(Calendar.YEAR);

        // Tapping a row toggles the pie slice with the same index, which assumes rows and slices
        // share one order. Tapping the row of the selected slice deselects it.
        tagListView.setOnItemClickListener((parent, view, position, id) -> {
            if (pieView.getSelectedIndex() == position) {
                pieView.deselect(true);
            } else {
                pieView.select(position, true);
            }
        });

        //回调
        radioPomo.setOnCheckedChangeListener((buttonView, isChecked) -> setShowingTodo(!isChecked));

        pieView.setOnPieClickListener(this);
        greenColor = DensityUtils.getAttrColor(getActivity(), R.attr.statGreenColor);
        redColor = DensityUtils.getAttrColor(getActivity(), R.attr.statRedColor);
        // Data loads here only when the statistics tab is showing; otherwise nothing loads until
        // loadData is called.
        if (GlobalContext.getHost() != null && GlobalContext.getHost().getTabState().isStatisticsSelected()) {
            loadData();
        }

        return rootView;
    }

    private void setShowingTodo(boolean showTodo) {
        if (showTodo != showingTodo) {
            showingTodo = !showingTodo;
            refreshStats();
            int textId = showTodo ? R.string.core_common_completed : R.string.core_goal_current_num;
            finishedTv.setText(textId);
        }
    }

    /**
     * Consumes back only in year mode, where it closes the panel through onCenterClick. Otherwise
     * it returns false so the caller handles the press.
     */
    public boolean handleBackPressed() {
        if (yearMode) {
            onCenterClick();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onYearMonthClicked(int year, int month) {
        monthPicker.setYearMonth(year, month);
        // After moving the month picker, this closes the year panel when it is open.
        handleBackPressed();
    }


    @Override
    public void onMonthChanged(int year, int month, boolean hasPast30Days) {
        // Stores the picker's month, clears any tag selection, then refreshes; the refresh is
        // dropped if a load is already running.
        this.month = month;
        this.year = year;
        this.hasPast30Days = hasPast30Days;
        resetSelection();
        refreshStats();
    }

    @Override
    public void onYearSelected(int year) {
        // The spinner stays until the year result arrives. The callback posts its work to the UI
        // thread and does nothing once the fragment has no activity.
        yearProgressBar.setVisibility(View.VISIBLE);
        currentYear = year;
        YearStatReservoir.getStatObject(currentYear, yearStatArrays -> {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(() -> {
                yearProgressBar.setVisibility(View.GONE);
                yearAdapter.setData(yearStatArrays);
                yearRecyclerView.setLayoutManager(yearLayoutManager);
            });
        });

    }


    @Override
    public void onCenterClick() {
        // yearMode still holds the old state here. Leaving year mode shows the month picker and
        // slides the panel up off screen. Entering it hides the picker, slides the panel to 0 and
        // loads currentYear.
        resetSelection();
        monthPicker.setVisibility(yearMode ? View.VISIBLE : View.GONE);
        if (slideAnimator != null) {
            // Cancelling a running slide lets the new one start from the panel's current
            // translationY, which is read below.
            slideAnimator.cancel();
        } else {
            slideAnimator = new ObjectAnimator();
            slideAnimator.setTarget(yearLayout);
            slideAnimator.setPropertyName("translationY");
            slideAnimator.setDuration(300);
        }

        if (yearMode) {
            slideAnimator.setFloatValues(yearLayout.getTranslationY(), -GlobalContext.getScreenHeight());
        } else {
            slideAnimator.setFloatValues(yearLayout.getTranslationY(), 0);
            onYearSelected(currentYear);
        }


        yearMode = !yearMode;
        slideAnimator.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume refreshes only after the first load and resets the tag selection first; the theme
        // is reapplied every time.
        if (initialized) {
            resetSelection();
            refreshStats();
        }
        applyTheme(AppSettings.isDarkTheme());
    }

    public void applyTheme(boolean isDarkTheme) {
        int bgColor = ActivityStyler.getBackgroundColor(getActivity(), !isDarkTheme);
        // The null checks let applyTheme run before onCreateView has found the views.
        if (monthPicker != null) {
            monthPicker.setRootBackgroundColor(bgColor);
        }

        if (yearPicker != null) {
            yearPicker.setRootBackgroundColor(bgColor);
        }

        if (yearLayout != null) {
            yearLayout.setBackgroundColor(bgColor);
        }
    }

    public void loadData() {
        if (!initialized) {
            initialized = true;
            // Runs once. After the first load finishes on the UI thread, a tag already selected in
            // the host is applied again through selectTag.
            loadStats(year, month, true, () -> {
                if (GlobalContext.getHost() == null) {
                    return;
                }
                Tag selectedTag = GlobalContext.getHost().getSelectedTag();
                if (selectedTag != null) {
                    selectTag(selectedTag);
                }
            });
        }
    }

    public ScrollView getScrollView() {
        return scrollView;
    }

    /**
     * Reload that keeps the current tag list and pie data.
     */
    private void reloadSilently() {
        queueStats(year, month, false);
    }


    /**
     * Reload that also rebuilds the tag list and pie from the result.
     */
    public void refreshStats() {
        queueStats(year, month, true);
    }

    /**
     * Nothing is queued here: loadStats drops the request while another one is running.
     */
    private void queueStats(int year, int month, boolean selectFirstTag) {
        loadStats(year, month, selectFirstTag, null);
    }

    /**
     * Returns without loading before loadData has run, when the fragment is not added, or when
     * there is no activity.
     */
    private void loadStats(int year, int month, boolean selectFirstTag, OnLoadDoneListener listener) {
        if (!initialized) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }

        // Only one load runs at a time. A request made while loading is dropped, not queued.
        // loading is cleared in bindStats, or when the result arrives while detached.
        if (loading) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        loading = true;
        // The host's selected tag, if any, filters the request; with no host it stays null.
        Tag selectedTag = null;
        if (GlobalContext.getHost() != null) {
            selectedTag = GlobalContext.getHost().getSelectedTag();
        }
        if (showingTodo) {
            StatTodoReservoir.getTodoObject(hasPast30Days, year, month, selectedTag, result -> {
                // With the activity gone the result is dropped, but loading is cleared so a later
                // request can run.
                if (getActivity() == null) {
                    loading = false;
                    return;
                }
                getActivity().runOnUiThread(() -> {
                    // The listener runs after bindStats, on the UI thread.
                    bindStats(result, selectFirstTag);
                    if (listener != null) {
                        listener.onLoaded();
                    }
                });
            });
        } else {
            StatReservoir.getObject(hasPast30Days, year, month, selectedTag, result -> {
                if (getActivity() == null) {
                    loading = false;
                    return;
                }
                getActivity().runOnUiThread(() -> {
                    bindStats(result, selectFirstTag);
                    if (listener != null) {
                        listener.onLoaded();
                    }
                });
            });
        }

    }

    public void resetSelection() {
        // With a host and no selected tag there is nothing to clear; with no host the pie is still
        // deselected.
        if (GlobalContext.getHost() != null && GlobalContext.getHost().getSelectedTag() == null) {
            return;
        }
        pieView.deselect(false);
        if (GlobalContext.getHost() != null) {
            GlobalContext.getHost().clearSelectedTag();
        }
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    @Override
    public void onTagClicked(int index, Tag tag) {
        // Index -1 means the tag was unselected. The host is used here without a null check.
        if (index != -1) {
            GlobalContext.getHost().selectTag(tag);
        } else {
            GlobalContext.getHost().clearSelectedTag();
        }
    }

    /**
     * Zero counts as positive. Decimal values show two places, so -0.456 gives -0.46 in red. Whole
     * values are truncated, so -2.7 gives -2 in red and 3 gives +3 in green.
     */
    private void setChangeLabel(TextView view, float value, boolean isDecimal) {
        boolean isPositive = value >= 0;
        int color = isPositive ? greenColor : redColor;
        view.setTextColor(color);
        if (isDecimal) {
            view.setText((isPositive ? "+" : "-") + String.format(Locale.ENGLISH, "%.2f", Math.abs(value)));
        } else {
            view.setText((isPositive ? "+" : "-") + (int) Math.abs(value));
        }
    }


    public void selectTag(Tag tag) {
        // Needs a host for the bottom inset. indexOf gives -1 for a tag that is not in the list,
        // and that -1 is passed to the pie and adapter as is.
        applyBottomPadding();
        int index = tagAdapter.indexOf(tag);
        pieView.select(index, false);

        if (tagAdapter != null) {
            tagAdapter.setSelected(index);
        }
        //重新载入
        if (showingTodo) {
            // Requests the tag's stats directly, not through loadStats, and binds with
            // selectFirstTag false, so the tag list and pie stay as they are.
            StatTodoReservoir.getTodoObject(hasPast30Days, year, month, tag, result -> {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(() -> bindStats(result, false));
            });
        } else {
            StatReservoir.getObject(hasPast30Days, year, month, tag, result -> {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(() -> bindStats(result, false));
            });
        }
    }

    /**
     * Undoes selectTag: the padding, list highlight and pie selection are cleared, then the stats
     * reload without rebuilding the list.
     */
    public void clearSelection() {
        resetPadding();
        if (tagAdapter != null) {
            tagAdapter.clearSelected();
        }
        pieView.deselect(false);
        reloadSilently();
    }

    private void applyBottomPadding() {
        rootView.setPadding(0, 0, 0, GlobalContext.getHost().getBottomInset());
    }

    private void resetPadding() {
        rootView.setPadding(0, 0, 0, 0);
    }

    /**
     * Callback that runs on the UI thread after bindStats has filled the views.
     */
    public interface OnLoadDoneListener {
        public void onLoaded();
    }


    /**
     * Must run on the UI thread because it touches views. When finishedNum is 0, best day and best
     * time show the N/A string and a 0:00-24:00 range. It always hides the progress bar and clears
     * loading.
     */
    private void bindStats(BaseStatObject result, boolean selectFirstTag) {
        totalTv.setText(String.valueOf(result.finishedNum));
        averageTv.setText(result.avgNum);
        setChangeLabel(completionRateTv, result.avgNumChanged, true);
        setChangeLabel(totalRateTv, result.finishedNumChanged, false);
        lineView.setTextList(result.lineViewBottom);
        lineView.setDataList(result.lineViewData);
        lineScrollView.smoothScrollTo(0, 0);
        if (result.finishedNum == 0) {
            bestWorkDayTv.setText(GlobalContext.getStr(R.string.core_stat_na));
        } else {
            bestWorkDayTv.setText(MonthNames.formatWorkDay(result.bestWorkDay));
        }
        // The __num__ placeholder in the string is replaced by bestWorkDayAboveAvg.
        bestWorkDaySummaryPercentTv.setText(ResourceFormatter.format(R.string.core_stat_more_productive_than_avg_abbr, "__num__", result.bestWorkDayAboveAvg));
        bestWorkDaySummaryBestNumTv.setText(String.valueOf(result.bestWorkDayValue));
        barView.animateTo(result.bestWorkDayDataPercent, result.bestWorkDayValue);
        beatWorkTimeBarView.setDataList(result.bestWorkDurationDataPercent);
        if (result.finishedNum == 0) {
            bestWorkTimeTv.setText(GlobalContext.getStr(R.string.core_stat_na));
            bestWorkTimeDurationTv.setText("0:00-24:00");
        } else {
            bestWorkTimeTv.setText(MonthNames.formatWorkDuration(result.bestWorkDuration));
            bestWorkTimeDurationTv.setText(MonthNames.formatWorkDurationRange(result.bestWorkDuration));
        }
        scrollView.setVisibility(View.VISIBLE);

        if (initialScroll) {
            // Posted so the scroll runs after the line view has taken the new data.
            lineScrollView.post(() -> lineScrollView.fullScroll(View.FOCUS_RIGHT));
            initialScroll = false;
        }

        // Only here are the tag list and pie rebuilt. The host's selected tag is selected again by
        // name, or -1 clears the pie selection.
        if (selectFirstTag) {
            tagAdapter.clear();
            tagAdapter.addAll(result.tagList);
            tagListView.setAdapter(tagAdapter);
            pieView.setData(result.pieHelperList);
            if (GlobalContext.getHost() != null && GlobalContext.getHost().getSelectedTag() != null) {
                int index = tagAdapter.indexOf(GlobalContext.getHost().getSelectedTag());
                pieView.select(index, false);
            } else {
                pieView.select(-1, false);
            }
            // The empty notice shows when the pie has no slices.
            tagEmptyLayout.setVisibility(result.pieHelperList.isEmpty() ? View.VISIBLE : View.GONE);
        }
        pieView.postInvalidate();
        progressBar.setVisibility(View.GONE);
        loading = false;
    }


    /**
     * ArrayAdapter of Tag rows that draws the selected row as a filled pill; lookups go by tag
     * name.
     */
    class TagAdapter extends ArrayAdapter {
        private int selectedPosition = -1;

        @Override
        public int getPosition(Object item) {
            // Positions are found by name, as in indexOf, not by equals.
            return this.indexOf((Tag) item);
        }

        public TagAdapter(Context context, int textViewResourceId, ArrayList<Tag> objects) {
            super(context, textViewResourceId, objects);
        }

        /**
         * A new row is inflated on every call, and convertView is not reused.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflate a tag row
            View mView = getActivity().getLayoutInflater().inflate(R.layout.tag_list_row, parent, false);

            TextView titleTextView = mView.findViewById(android.R.id.text1);
            titleTextView.setText(((Tag) getItem(position)).getName());

            // Untagged rows use a fixed grey; other rows take a color from TagColors keyed by the
            // shown name.
            int textColor = ((Tag) getItem(position)).isNoTag() ? Color.parseColor("#999999") : TagColors.getColor(titleTextView.getText().toString());
            if (selectedPosition == position) {
                // Both gradient stops have the same color, so the pill is a solid fill.
                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{textColor, textColor});
                gd.setCornerRadius(8);
                // setCornerRadii replaces the radius set just above; its eight values are x,y
                // pairs for the four corners.
                gd.setCornerRadii(new float[]{22, 22, 22, 22, 22, 22, 22, 22});
                titleTextView.setTextColor(Color.WHITE);
                // setBackground exists only from API 16, so older versions get a square fill of
                // the same color.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    titleTextView.setBackground(gd);
                } else {
                    titleTextView.setBackgroundColor(textColor);
                }
            } else {
                titleTextView.setTextColor(textColor);
                titleTextView.setBackgroundColor(Color.TRANSPARENT);
            }
            return titleTextView;
        }


        public void setSelected(int position) {
            // Redraws every row so the highlight moves to the new position.
            selectedPosition = position;
            notifyDataSetChanged();
        }

        public void clearSelected() {
            selectedPosition = -1;
            notifyDataSetChanged();
        }

        public int indexOf(Tag tag) {
            for (int i = 0; i < getCount(); i++) {
                // Matches the first row with the same name, or any no-tag row when the argument is
                // a no-tag tag, even if the names differ. Returns -1 when nothing matches.
                if (((Tag) getItem(i)).getName().equals(tag.getName()) || (((Tag) getItem(i)).isNoTag() && tag.isNoTag())) {
                    return i;
                }
            }
            return -1;
        }
    }


}

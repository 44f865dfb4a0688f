/*
 * Links GoalActivity's @BindView fields to views found in a given root view and later clears them.
 * The constructor looks up each id, casts the view to the field's type and assigns it; unbind sets
 * every one of those fields back to null. The constructor must run before GoalActivity touches any
 * bound field, and unbind may be called only once per instance.
 */
package com.dorleto.ui.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorleto.R;
import com.dorleto.views.monthpicker.CustomMonthPicker;
import com.dorleto.views.monthpicker.CustomQuarterPicker;
import com.dorleto.views.monthpicker.CustomYearPicker;
import com.dorleto.views.statistics.CirStatView;

/**
 * Holds the target only between construction and unbind; a null target marks the bindings as
 * already cleared.
 */
public class GoalActivity_ViewBinding implements Unbinder {
	private GoalActivity target;

	/**
	 * Searches source for every id. Utils.findRequiredViewAsType throws if an id is missing or the
	 * view is not of the requested class, and the quoted field name appears in that error message.
	 * After this constructor every bound field of the target is non-null.
	 */
	public GoalActivity_ViewBinding(GoalActivity target, View source) {
		this.target = target;

		target.monthPicker = Utils.findRequiredViewAsType(source, R.id.month_picker, "field 'monthPicker'", CustomMonthPicker.class);
		target.tvGoalMonthCompleted = Utils.findRequiredViewAsType(source, R.id.tv_goal_month_completed, "field 'tvGoalMonthCompleted'", TextView.class);
		target.tvGoalMonthAvg = Utils.findRequiredViewAsType(source, R.id.tv_goal_month_avg, "field 'tvGoalMonthAvg'", TextView.class);
		target.tvGoalMonthGoalMet = Utils.findRequiredViewAsType(source, R.id.tv_goal_month_goal_met, "field 'tvGoalMonthGoalMet'", TextView.class);
		target.tvGoalMonthGoal = Utils.findRequiredViewAsType(source, R.id.tv_goal_month_goal, "field 'tvGoalMonthGoal'", TextView.class);
		target.cirStatViewMonth = Utils.findRequiredViewAsType(source, R.id.month_cir_stat_view, "field 'cirStatViewMonth'", CirStatView.class);
		target.quarterPicker = Utils.findRequiredViewAsType(source, R.id.quarter_picker, "field 'quarterPicker'", CustomQuarterPicker.class);
		target.tvGoalQuarterCompleted = Utils.findRequiredViewAsType(source, R.id.tv_goal_quarter_completed, "field 'tvGoalQuarterCompleted'", TextView.class);
		target.tvGoalQuarterAvg = Utils.findRequiredViewAsType(source, R.id.tv_goal_quarter_avg, "field 'tvGoalQuarterAvg'", TextView.class);
		target.tvGoalQuarterGoalMet = Utils.findRequiredViewAsType(source, R.id.tv_goal_quarter_goal_met, "field 'tvGoalQuarterGoalMet'", TextView.class);
		target.tvGoalQuarterGoal = Utils.findRequiredViewAsType(source, R.id.tv_goal_quarter_goal, "field 'tvGoalQuarterGoal'", TextView.class);
		target.quarterCirStatViewFirst = Utils.findRequiredViewAsType(source, R.id.quarter_cir_stat_view_first, "field 'quarterCirStatViewFirst'", CirStatView.class);
		target.quarterCirStatViewSecond = Utils.findRequiredViewAsType(source, R.id.quarter_cir_stat_view_second, "field 'quarterCirStatViewSecond'", CirStatView.class);
		target.quarterCirStatViewThird = Utils.findRequiredViewAsType(source, R.id.quarter_cir_stat_view_third, "field 'quarterCirStatViewThird'", CirStatView.class);
		target.firstLeftTv = Utils.findRequiredViewAsType(source, R.id.first_left_tv, "field 'firstLeftTv'", TextView.class);
		target.secondLeftTv = Utils.findRequiredViewAsType(source, R.id.second_left_tv, "field 'secondLeftTv'", TextView.class);
		target.thirdLeftTv = Utils.findRequiredViewAsType(source, R.id.third_left_tv, "field 'thirdLeftTv'", TextView.class);
		target.yearPicker = Utils.findRequiredViewAsType(source, R.id.year_picker, "field 'yearPicker'", CustomYearPicker.class);
		target.tvGoalYearCompleted = Utils.findRequiredViewAsType(source, R.id.tv_goal_year_completed, "field 'tvGoalYearCompleted'", TextView.class);
		target.tvGoalYearAvg = Utils.findRequiredViewAsType(source, R.id.tv_goal_year_avg, "field 'tvGoalYearAvg'", TextView.class);
		target.tvGoalYearGoalMet = Utils.findRequiredViewAsType(source, R.id.tv_goal_year_goal_met, "field 'tvGoalYearGoalMet'", TextView.class);
		target.tvGoalYearGoal = Utils.findRequiredViewAsType(source, R.id.tv_goal_year_goal, "field 'tvGoalYearGoal'", TextView.class);
		// The id's leading underscore is part of the resource name and has to match the layout
		// exactly.
		target.yearCirStatView = Utils.findRequiredViewAsType(source, R.id._year_cir_stat_view, "field 'yearCirStatView'", CirStatView.class);
	}

	/**
	 * Drops the references to the bound views held by both this object and the activity.
	 */
	@Override
	public void unbind() {
		GoalActivity target = this.target;
		// A second unbind throws rather than silently succeeding.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Clears the stored target before nulling the fields, so this instance is marked as
		// unbound from here on.
		this.target = null;

		// After this, every bound field in GoalActivity reads null, so nothing may use them once
		// unbind has run.
		target.monthPicker = null;
		target.tvGoalMonthCompleted = null;
		target.tvGoalMonthAvg = null;
		target.tvGoalMonthGoalMet = null;
		target.tvGoalMonthGoal = null;
		target.cirStatViewMonth = null;
		target.quarterPicker = null;
		target.tvGoalQuarterCompleted = null;
		target.tvGoalQuarterAvg = null;
		target.tvGoalQuarterGoalMet = null;
		target.tvGoalQuarterGoal = null;
		target.quarterCirStatViewFirst = null;
		target.quarterCirStatViewSecond = null;
		target.quarterCirStatViewThird = null;
		target.firstLeftTv = null;
		target.secondLeftTv = null;
		target.thirdLeftTv = null;
		target.yearPicker = null;
		target.tvGoalYearCompleted = null;
		target.tvGoalYearAvg = null;
		target.tvGoalYearGoalMet = null;
		target.tvGoalYearGoal = null;
		target.yearCirStatView = null;
	}
}

/*
 * Loads the three goal seek bars and shows units on each. Each bar gets its own change listener,
 * which records when that goal last changed.
 */
package com.dorleto.ui.activities.settings;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.dorleto.R;
import com.dorleto.setting.GoalPreferences;
import com.dorleto.setting.SeekBarPreference;
import com.timeformat.util.TimeFormatUtils;

/**
 * The daily, weekly and monthly goals, in pomos; a changed goal stamps the goal's updated-at time, which
 * sync compares with the server's. A page of SimpleSettingActivity and GoalSettingActivity's
 * screen.
 */
public class GoalSettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.goal_settings);
        setupGoal("pref_goal_day");
        setupGoal("pref_goal_week");
        setupGoal("pref_goal_month");
    }

    private void setupGoal(String key) {
        SeekBarPreference goal = (SeekBarPreference) findPreference(key);
        goal.setShowUnits(true);
        goal.setFragmentManager(getFragmentManager());
        // The listener always returns true, so every value is saved; it only decides whether to
        // stamp a time. With 8 stored, a new value of 8 stamps nothing and 10 stamps the matching
        // goal.
        goal.setOnPreferenceChangeListener((preference, newValue) -> {
            // Binding sets the bar to the stored value, which comes here too: only a new value counts.
            if (newValue.equals(preference.getSharedPreferences().getInt(key, 0))) {
                return true;
            }
            String now = TimeFormatUtils.nowTime();
            // Day and week are matched by key. Any other key, which here can only be the month,
            // stamps the month time.
            if ("pref_goal_day".equals(key)) {
                GoalPreferences.setGoalDayUpdatedAt(now);
            } else if ("pref_goal_week".equals(key)) {
                GoalPreferences.setGoalWeekUpdatedAt(now);
            } else {
                GoalPreferences.setGoalMonthUpdatedAt(now);
            }
            return true;
        });
    }
}

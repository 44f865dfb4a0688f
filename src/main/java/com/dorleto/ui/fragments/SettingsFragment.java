/*
 * Fills a ListView with five titles from string resources and turns a tap on a row, by its
 * position, into the Intent of a screen. The order of TITLES and the cases in screen() must stay
 * aligned: position 0 opens SettingsActivity, 1 GoalActivity, 2 FinishedTodoActivity, 3 the
 * account intent and any other position the help intent. refresh rebuilds the adapter from the
 * resources and does nothing before the view exists.
 */
package com.dorleto.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorleto.R;
import com.dorleto.ui.activities.FinishedTodoActivity;
import com.dorleto.ui.activities.GoalActivity;
import com.dorleto.ui.activities.settings.SettingsActivity;
import com.dorleto.ui.activities.settings.custom.SimpleSettingActivity;

/**
 * The main screen's settings page: a list whose entries open the settings screens.
 */
public class SettingsFragment extends Fragment {

    /**
     * Row titles in the same order as the cases of screen(); a row added here without a matching
     * case opens help.
     */
    private static final int[] TITLES = {R.string.main_settings_all, R.string.main_settings_goals,
            R.string.main_settings_finished_todos, R.string.core_common_account, R.string.core_settings_help};

    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getContext());
        // The Intent is built on each tap, with the context of that moment.
        listView.setOnItemClickListener((parent, view, position, id) ->
                startActivity(screen(position)));
        refresh();
        return listView;
    }

    private Intent screen(int position) {
        switch (position) {
            case 0:
                return new Intent(getContext(), SettingsActivity.class);
            case 1:
                return new Intent(getContext(), GoalActivity.class);
            case 2:
                return new Intent(getContext(), FinishedTodoActivity.class);
            case 3:
                return SimpleSettingActivity.createAccountIntent(getContext());
            // Position 4, and any position past it, falls through to help.
            default:
                return SimpleSettingActivity.createHelpIntent(getContext());
        }
    }

    /** Re-reads the entries (after the account or pro state changed). */
    public void refresh() {
        // Before onCreateView there is no list to fill.
        if (listView == null) {
            return;
        }
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = getString(TITLES[i]);
        }
        // A new adapter each time, so the titles are looked up from the resources again.
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, titles));
    }
}

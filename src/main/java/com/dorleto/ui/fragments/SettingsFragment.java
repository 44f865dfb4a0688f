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

/**
 * The main screen's settings page: a list whose entries open the settings screens.
 */
public class SettingsFragment extends Fragment {

    private static final int[] TITLES = {R.string.main_settings_all, R.string.main_settings_goals,
            R.string.main_settings_finished_todos};
    private static final Class<?>[] SCREENS = {SettingsActivity.class, GoalActivity.class,
            FinishedTodoActivity.class};

    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getContext());
        listView.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(getContext(), SCREENS[position])));
        refresh();
        return listView;
    }

    /** Re-reads the entries (after the account or pro state changed). */
    public void refresh() {
        if (listView == null) {
            return;
        }
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = getString(TITLES[i]);
        }
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, titles));
    }
}

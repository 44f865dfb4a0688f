/*
 * Builds a plain ListView with a HistoryAdapter when the view is created. On every resume it loads
 * at most 500 pomos from DataStore, reverses their order, groups them into day rows and jumps to
 * the last row. The adapter keeps the rows between resumes and is given a new set each time.
 */
package com.dorleto.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorleto.R;
import com.dorleto.data.DataStore;
import com.dorleto.history.HistoryAdapter;
import com.dorleto.history.HistoryRow;
import com.dorleto.pomo.Pomo;
import com.dorleto.ui.activities.InterruptedPomoActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The main screen's history page: the pomos by day, oldest at the top, scrolled to now.
 */
public class HistoryFragment extends Fragment {

    private ListView listView;
    private HistoryAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getContext());
        adapter = new HistoryAdapter(getContext(), R.layout.list_row_history_item, new ArrayList<HistoryRow>());
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cap of 500 means days with pomos beyond that count are not shown.
        List<Pomo> pomos = DataStore.getInstance().getRecentPomos(500);
        // The reversal flips the order DataStore returns before the grouping, which decides which
        // day ends up at the bottom.
        Collections.reverse(pomos);
        adapter.setRows(InterruptedPomoActivity.groupByDay(pomos));
        scrollToNow();
    }

    /** Shows the latest pomo. */
    public void scrollToNow() {
        // listView is null until onCreateView has run, so an outside call made earlier does
        // nothing.
        if (listView != null) {
            listView.setSelection(adapter.getCount() - 1);
        }
    }
}

package com.dorleto.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorleto.R;
import com.dorleto.data.DataStore;
import com.dorleto.pomo.Pomo;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The main screen's history page: the pomos by day, oldest at the top, scrolled to now.
 */
public class HistoryFragment extends Fragment {

    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getContext());
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        List<Pomo> pomos = DataStore.getInstance().getRecentPomos(500);
        Collections.reverse(pomos);
        List<String> rows = new ArrayList<>();
        DateFormat day = DateFormat.getDateInstance(DateFormat.MEDIUM);
        DateFormat time = DateFormat.getTimeInstance(DateFormat.SHORT);
        String lastDay = null;
        for (Pomo pomo : pomos) {
            String pomoDay = day.format(pomo.getCalendar().getTime());
            if (!pomoDay.equals(lastDay)) {
                rows.add(pomoDay);
                lastDay = pomoDay;
            }
            rows.add("    " + time.format(pomo.getCalendar().getTime()) + "  " + pomo.getDescription());
        }
        if (rows.isEmpty()) {
            rows.add(getString(R.string.main_history_empty));
        }
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
        scrollToNow();
    }

    /** Shows the latest pomo. */
    public void scrollToNow() {
        if (listView != null && listView.getAdapter() != null) {
            listView.setSelection(listView.getAdapter().getCount() - 1);
        }
    }
}

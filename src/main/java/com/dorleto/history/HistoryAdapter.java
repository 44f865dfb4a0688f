/*
 * Binds HistoryRow objects. Day headers and pomos share one layout resource and differ only in
 * what goes into its two text views and in the background. setRows swaps the whole list with a
 * single redraw. getRow and getPomo give callers the row at a position; getPomo returns null on a
 * header row.
 */
package com.dorleto.history;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorleto.R;
import com.dorleto.pomo.Pomo;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows history rows: a day's header with its count, then that day's pomos (start time and
 * description).
 */
public class HistoryAdapter extends ArrayAdapter<HistoryRow> {
    private final int layout;

    public HistoryAdapter(Context context, int layout, ArrayList<HistoryRow> rows) {
        super(context, layout, rows);
        this.layout = layout;
    }

    public void setRows(List<HistoryRow> rows) {
        // Turning auto-notify off stops clear and addAll from each redrawing the list.
        // notifyDataSetChanged then redraws once, and in ArrayAdapter it also turns auto-notify
        // back on.
        setNotifyOnChange(false);
        clear();
        addAll(rows);
        notifyDataSetChanged();
    }

    public HistoryRow getRow(int position) {
        return getItem(position);
    }

    public Pomo getPomo(int position) {
        return getItem(position).getPomo();
    }

    /**
     * Two view types keep pomo and header views apart when views are recycled, though both come
     * from the same layout: 0 is a pomo, 1 a header.
     */
    @Override public int getViewTypeCount() {
        return 2;
    }

    @Override public int getItemViewType(int position) {
        return getItem(position).isPomo() ? 0 : 1;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
            : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        HistoryRow row = getItem(position);
        TextView title = (TextView) view.findViewById(R.id.history_title_tv);
        TextView subtitle = (TextView) view.findViewById(R.id.history_subtitle_tv);
        if (row.isPomo()) {
            Pomo pomo = row.getPomo();
            title.setText(pomo.getDescription());
            subtitle.setText(DateUtils.formatDateTime(getContext(),
                pomo.getCalendar().getTimeInMillis(), DateUtils.FORMAT_SHOW_TIME));
            // Resource 0 removes any background, so pomo rows show none.
            view.setBackgroundResource(0);
        } else {
            title.setText(row.getDate().getDateText());
            // The count both picks the plural form and fills in the number. A header's count is 0
            // unless setCount was called.
            subtitle.setText(getContext().getResources()
                .getQuantityString(R.plurals.record_pomo_count, row.getCount(), row.getCount()));
            view.setBackgroundResource(R.color.record_history_header);
        }
        return view;
    }
}

/*
 * An ArrayAdapter that binds each Pomo to a row of the layout given at construction. Each row
 * shows the start as hours and minutes and then the description.
 */
package com.dorleto.pomo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorleto.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Today's pomos on the running screen: start time and description.
 */
public class PomoListAdapter extends ArrayAdapter<Pomo> {

    private final int layout;

    public PomoListAdapter(Context context, int layout, List<Pomo> pomos) {
        super(context, layout, pomos);
        this.layout = layout;
    }

    public void setPomos(List<Pomo> pomos) {
        // With auto-notify off, clear and addAll do not each redraw the list; the single
        // notifyDataSetChanged after them redraws once and switches auto-notify back on.
        setNotifyOnChange(false);
        clear();
        addAll(pomos);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is offered; inflating with attachToRoot false leaves
        // attaching the row to the list.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        Pomo pomo = getItem(position);
        ((TextView) view.findViewById(R.id.running_item_time)).setText(
                new SimpleDateFormat("HH:mm", Locale.getDefault()).format(pomo.getCalendar().getTime()));
        ((TextView) view.findViewById(R.id.running_item_desc)).setText(pomo.getDescription());
        return view;
    }
}

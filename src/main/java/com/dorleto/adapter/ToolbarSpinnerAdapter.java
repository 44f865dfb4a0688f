/*
 * Keeps a private copy of spinner labels and shows them with the platform's simple spinner
 * layouts. getView uses the closed-spinner item layout and getDropDownView the drop-down one. Both
 * go through label, which reuses a recycled TextView when one is given. setItems replaces the
 * whole list and tells the spinner to redraw.
 */
package com.dorleto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The labels of a spinner in a toolbar.
 */
public class ToolbarSpinnerAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<String> items = new ArrayList<>();

    public ToolbarSpinnerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * The given list is copied, so later changes to the caller's list do not reach the spinner. A
     * null list throws from addAll, after the old labels have already been cleared.
     */
    public void setItems(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow a label when setItems changes the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return label(android.R.layout.simple_spinner_item, position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return label(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent);
    }

    private View label(int layout, int position, View convertView, ViewGroup parent) {
        // The cast relies on both platform layouts having a TextView as their root view.
        TextView view = (TextView) (convertView != null ? convertView : inflater.inflate(layout, parent, false));
        view.setText(getItem(position));
        return view;
    }
}

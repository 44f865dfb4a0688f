package com.nhaarman.listviewanimations.itemmanipulation;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stands in for a DynamicListView variant that the served listviewanimations 3.1.0 lacks: a
 * drag-sortable list inside a scroll view, measured at its full height so every row shows.
 */
public class DynamicListViewForScrollView extends DynamicListView {

    public DynamicListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}

/*
 * Wraps LinearLayoutManager's vertical scrolling to record whether the last upward scroll was cut
 * short at the top. The caller reads isOverScrolled() to decide on a swipe-back and uses
 * setOverScrolled to clear or set the flag itself.
 */
package com.dorleto.views.listview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A vertical list that remembers whether it was pulled down further while at its top, so that a
 * swipe-back from the top edge may start.
 */
public class OverScrollLinearLayoutManager extends LinearLayoutManager {

    /**
     * Written only by upward scrolls and by setOverScrolled; downward scrolls leave it as it was.
     */
    private boolean overScrolled;

    public OverScrollLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        if (dy < 0) {
            // A shortfall means the top was reached: with dy = -30 and only -10 scrolled, -10 >
            // -30 sets the flag, while a full -30 clears it.
            overScrolled = scrolled > dy;
        }
        return scrolled;
    }

    /**
     * Whether the list was pulled past its top.
     */
    public boolean isOverScrolled() {
        return overScrolled;
    }

    public void setOverScrolled(boolean overScrolled) {
        this.overScrolled = overScrolled;
    }
}

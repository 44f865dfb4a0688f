/*
 * Wraps a screen's content in a swipe-to-dismiss layout, which is created in onCreate and attached
 * in onPostCreate. One callback decides when a swipe may begin, and attachListView and
 * attachScrollView each install one for a scrolling child. Both need onCreate to have run, because
 * until then the layout field is null.
 */
package com.dorleto.ui.activities.base;

import android.os.Bundle;
import android.widget.ListView;

import com.dorleto.views.SwipeBackScrollView;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * A screen that can be swiped away: its content sits in a SwipeBackLayout, whose tracked edge the
 * screen chooses. A list or scroll view attached here lets the swipe start only at its top.
 */
public class PomoBaseActivity extends BaseActivity {
    private SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Attaching here rather than in onCreate means the content view that the subclass set in
        // its onCreate already exists and can be wrapped.
        swipeBackLayout.attachToActivity(this);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    public void setSwipeBackCallback(SwipeBackLayout.SwipeBackCallback callback) {
        swipeBackLayout.setCallback(callback);
    }

    /** The swipe may start while the list shows its first row from the top. */
    public void attachListView(final ListView listView) {
        setSwipeBackCallback(new SwipeBackLayout.SwipeBackCallback() {
            @Override
            public boolean canSwipeBack() {
                // An empty list always allows the swipe. Otherwise the first row must be the first
                // item and must not be scrolled under the top padding: a top of 8 with padding 8
                // allows it, and a top of -20 does not.
                return listView.getChildCount() == 0 || (listView.getFirstVisiblePosition() == 0
                        && listView.getChildAt(0).getTop() >= listView.getPaddingTop());
            }

            @Override
            public void onSwipeBackEnd() {
            }
        });
    }

    public void attachScrollView(SwipeBackScrollView scrollView) {
        setSwipeBackCallback(scrollView);
    }
}

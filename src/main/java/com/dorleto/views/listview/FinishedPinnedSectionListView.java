/*
 * A plain ListView whose only addition is a switch for its top shadow. The shadow is the list's
 * vertical fading edge, so setShadowVisible only turns that platform effect on or off.
 */
package com.dorleto.views.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of finished items, grouped in sections by their header rows; it may draw a shadow
 * under its top edge.
 */
public class FinishedPinnedSectionListView extends ListView {

    public FinishedPinnedSectionListView(Context context) {
        super(context);
    }

    public FinishedPinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Toggles the list's vertical fading edge; nothing else about the list changes.
     */
    public void setShadowVisible(boolean visible) {
        setVerticalFadingEdgeEnabled(visible);
    }
}

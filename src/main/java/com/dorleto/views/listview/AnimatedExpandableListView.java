/*
 * Adds nothing to ExpandableListView beyond its two constructors, so it is inflated from layout
 * XML and behaves like the platform widget.
 */
package com.dorleto.views.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * The expandable todo lists of the submit screen.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

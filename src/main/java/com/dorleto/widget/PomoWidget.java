/*
 * Supplies BaseWidget with the plain widget layout and the red accept, cancel and play icon
 * resource ids through its overridden getters.
 */
package com.dorleto.widget;

import com.dorleto.R;

public class PomoWidget extends BaseWidget {
    @Override
    protected int getLayoutId() {
        return R.layout.widget;
    }

    @Override
    protected int getAcceptIconId() {
        return R.drawable.widget_action_accept_red;
    }

    @Override
    protected int getCancelIconId() {
        return R.drawable.widget_action_cancel_red;
    }

    @Override
    protected int getPlayIconId() {
        return R.drawable.widget_action_play_red;
    }
}

/*
 * Supplies BaseWidgetWithList with the list layout and the red accept, cancel and play icon
 * resource ids through its overridden getters.
 */
package com.dorleto.widget;

import com.dorleto.R;

public class PomoWidgetWithList extends BaseWidgetWithList {
    @Override
    protected int getLayoutId() {
        return R.layout.widget_with_list;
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

    /**
     * Returns false, so the base class gets the opaque setting.
     */
    @Override
    protected boolean isTransparent() {
        return false;
    }
}

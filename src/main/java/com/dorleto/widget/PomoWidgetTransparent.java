/*
 * Supplies BaseWidget with the transparent widget layout and the plain, non-red accept, cancel and
 * play icon resource ids through its overridden getters.
 */
package com.dorleto.widget;

import com.dorleto.R;

public class PomoWidgetTransparent extends BaseWidget {
    @Override
    protected int getLayoutId() {
        return R.layout.widget_transparent;
    }

    @Override
    protected int getAcceptIconId() {
        return R.drawable.widget_action_accept;
    }

    @Override
    protected int getCancelIconId() {
        return R.drawable.widget_action_cancel;
    }

    @Override
    protected int getPlayIconId() {
        return R.drawable.widget_action_play;
    }
}

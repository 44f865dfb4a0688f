/*
 * Supplies BaseWidgetWithList with the transparent list layout and the plain accept, cancel and
 * play icon resource ids through its overridden getters.
 */
package com.dorleto.widget;

import com.dorleto.R;

public class PomoWidgetWithListTransparent extends BaseWidgetWithList {
    @Override
    protected int getLayoutId() {
        return R.layout.widget_with_list_transparent;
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

    /**
     * Returns true, pairing the transparent layout with the base class's transparent setting.
     */
    @Override
    protected boolean isTransparent() {
        return true;
    }
}

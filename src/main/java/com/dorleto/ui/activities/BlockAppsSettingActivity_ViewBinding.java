/*
 * Looks up the activity's app list and side bar views by id when constructed and stores them in
 * its fields. unbind then nulls both fields and this binding's own target.
 */
package com.dorleto.ui.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.solart.wave.WaveSideBarView;

import com.dorleto.R;

public class BlockAppsSettingActivity_ViewBinding implements Unbinder {
    private BlockAppsSettingActivity target;

    public BlockAppsSettingActivity_ViewBinding(BlockAppsSettingActivity target, View source) {
        this.target = target;

        target.appRecyclerView = Utils.findRequiredViewAsType(source, R.id.app_list_view, "field 'appRecyclerView'", RecyclerView.class);
        target.mSideBarView = Utils.findRequiredViewAsType(source, R.id.side_view, "field 'mSideBarView'", WaveSideBarView.class);
    }

    @Override
    public void unbind() {
        BlockAppsSettingActivity target = this.target;
        // The target is nulled before the fields, so a second unbind call finds null here and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.appRecyclerView = null;
        target.mSideBarView = null;
    }
}

/*
 * A switch that, once attached, is turned off, disabled and given the pro notice summary when
 * AppSettings reports no pro access; with access it behaves as a normal SwitchPreferenceCompat.
 */
package com.dorleto.ui.activities.settings.custom;

import android.content.Context;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.util.AttributeSet;

import com.dorleto.R;
import com.dorleto.setting.AppSettings;

public class ProOnlySwitchPreferenceCompat extends SwitchPreferenceCompat {

    public ProOnlySwitchPreferenceCompat(Context context) {
        super(context);
    }

    public ProOnlySwitchPreferenceCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProOnlySwitchPreferenceCompat(
            Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * applyProLock runs after super.onAttached(), so the lock sits on top of whatever the base call sets
     * up.
     */
    @Override
    public void onAttached() {
        super.onAttached();
        applyProLock();
    }

    /**
     * Nothing in this class undoes the lock; unchecking before disabling also moves the switch's
     * stored value to off.
     */
    private void applyProLock() {
        if (!AppSettings.hasProAccess()) {
            setChecked(false);
            setEnabled(false);
            setSummary(R.string.core_messages_pro_notice);

        }

    }

}

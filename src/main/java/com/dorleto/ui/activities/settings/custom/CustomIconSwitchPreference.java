/*
 * A SwitchPreferenceCompat that hands its XML attributes to a CustomIconHelper at construction and
 * lets the helper adjust the row after the base switch binding on each bind.
 */
package com.dorleto.ui.activities.settings.custom;

import android.content.Context;
import android.support.v7.preference.PreferenceViewHolder;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.util.AttributeSet;

import com.dorleto.ui.activities.settings.custom.helper.CustomIconHelper;

public class CustomIconSwitchPreference extends SwitchPreferenceCompat {

    /**
     * Every constructor here calls initIconHelper, so this is null only if create returns null.
     */
    private CustomIconHelper iconHelper;

    public CustomIconSwitchPreference(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initIconHelper(attrs);
    }

    public CustomIconSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initIconHelper(attrs);
    }

    public CustomIconSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initIconHelper(attrs);
    }

    private void initIconHelper(AttributeSet attrs) {
        iconHelper = CustomIconHelper.create(this, attrs);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // Runs first so the switch and its text are bound before the helper changes the row.
        super.onBindViewHolder(holder);
        // do after onBindView
        if (iconHelper != null) {
            iconHelper.onBindViewHolder(holder);
        }
    }

}

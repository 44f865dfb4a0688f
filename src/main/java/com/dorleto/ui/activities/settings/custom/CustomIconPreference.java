/*
 * Wraps a plain Preference so that a CustomIconHelper, built from the same XML attributes, can
 * adjust the row after the base binding each time it is bound.
 */
package com.dorleto.ui.activities.settings.custom;

import android.content.Context;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;

import com.dorleto.ui.activities.settings.custom.helper.CustomIconHelper;

public class CustomIconPreference extends Preference {

    /**
     * Set only by the attribute constructors; onBindViewHolder skips it while it is null.
     */
    private CustomIconHelper iconHelper;

    public CustomIconPreference(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initIconHelper(attrs);
    }

    public CustomIconPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initIconHelper(attrs);
    }

    public CustomIconPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initIconHelper(attrs);
    }

    /**
     * This constructor skips initIconHelper, so iconHelper stays null and binding falls back to the plain
     * preference view.
     */
    public CustomIconPreference(Context context) {
        super(context);
    }


    /**
     * Called after super(...) in each attribute constructor, so create receives an already built
     * preference.
     */
    private void initIconHelper(AttributeSet attrs) {
        iconHelper = CustomIconHelper.create(this, attrs);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // The base call fills the row first, so the helper's changes land on top instead of being
        // overwritten.
        super.onBindViewHolder(holder);
        // do after onBindView
        if (iconHelper != null) {
            iconHelper.onBindViewHolder(holder);
        }
    }

}

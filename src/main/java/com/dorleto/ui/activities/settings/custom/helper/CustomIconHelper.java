/*
 * Reads an optional icon colour from a preference's XML attributes when the preference is built.
 * On each bind, it paints the row's icon with that colour.
 */
package com.dorleto.ui.activities.settings.custom.helper;

import android.content.res.TypedArray;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dorleto.R;

/**
 * Tints a preference row's icon with the colour its XML gives in customIconColor.
 */
public class CustomIconHelper {
    private final int iconColor;

    private CustomIconHelper(int iconColor) {
        this.iconColor = iconColor;
    }

    /** Null when the XML sets no customIconColor: the row then keeps its plain icon. */
    public static CustomIconHelper create(Preference preference, AttributeSet attrs) {
        // The typed array is recycled in finally, so it is released on the early null return too.
        // The default 0 is never used, because the value's presence is checked first.
        TypedArray a = preference.getContext().obtainStyledAttributes(attrs, R.styleable.CustomIconPreference);
        try {
            if (!a.hasValue(R.styleable.CustomIconPreference_customIconColor)) {
                return null;
            }
            return new CustomIconHelper(a.getColor(R.styleable.CustomIconPreference_customIconColor, 0));
        } finally {
            a.recycle();
        }
    }

    public void onBindViewHolder(PreferenceViewHolder holder) {
        View icon = holder.findViewById(android.R.id.icon);
        // Rows without an ImageView icon, including rows with no icon view at all, are left
        // untouched.
        if (icon instanceof ImageView) {
            ((ImageView) icon).setColorFilter(iconColor);
        }
    }
}

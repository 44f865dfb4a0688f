/*
 * Re-exports the generated styleable index arrays under two holder classes: one for the app's own
 * ArrowView attributes, one for the preference library's SeekBarPreference. Neither the holders
 * nor the outer class can be instantiated.
 */
package com.dorleto;

/** The styleable attribute arrays that custom views and preferences read. */
public final class StyleableResources {

    private StyleableResources() {
    }

    public static final class Styleable {
        /** 0: arrowFlipped (boolean), 1: arrowColor (color). */
        public static final int[] ArrowView = R.styleable.ArrowView;

        private Styleable() {
        }
    }

    public static final class StyleableAttrs {
        /** The preference library's SeekBarPreference: 0: android:layout, 1: android:max. */
        public static final int[] SeekBarPreference = R.styleable.SeekBarPreference;

        private StyleableAttrs() {
        }
    }
}

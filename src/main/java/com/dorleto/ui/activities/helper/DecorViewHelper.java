/*
 * Keeps a timer screen's display awake by setting the keep-screen-on flag on its window's decor
 * view for as long as the view is shown.
 */
package com.dorleto.ui.activities.helper;

import android.view.View;

/**
 * Sets up the window of a screen that shows a running timer.
 */
public class DecorViewHelper {

    /** The screen stays on while the window is shown, so the countdown stays in view. */
    public static void setup(View decorView) {
        decorView.setKeepScreenOn(true);
    }
}

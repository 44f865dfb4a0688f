/*
 * Reopens the soft keyboard on whichever view of the activity holds focus, by handing it to
 * DensityUtils.showKeyboard; a screen with no focused view is left as it is.
 */
package com.dorleto.utils.lib;

import android.app.Activity;
import android.view.View;

import com.dorleto.utils.DensityUtils;

/** Brings the soft keyboard back after something (such as a dialog) took it away. */
public class KeyboardWatcher {

    private KeyboardWatcher() {
    }

    /** Reopens the keyboard on the screen's focused field, if it has one. */
    public static void restoreKeyboard(Activity activity) {
        View focused = activity.getCurrentFocus();
        if (focused != null) DensityUtils.showKeyboard(activity, focused);
    }
}

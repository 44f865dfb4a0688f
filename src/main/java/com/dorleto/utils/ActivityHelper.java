/*
 * Static helpers that act on the window and lifecycle of a given Activity: the soft input mode, a
 * redraw of its menu and views, and finishing it.
 */
package com.dorleto.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Small jobs done on a screen from outside it.
 */
public class ActivityHelper {

    /**
     * Called right after setContentView on a form: the keyboard stays down until a field is
     * tapped, and the form shrinks above the keyboard when it is up.
     */
    public static void init(Activity activity) {
        // The two flags are ORed because the state part and the adjust part of the soft input mode
        // are separate bit fields.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /** Redraws the screen's menu and views after the pomo state has changed. */
    public static void refresh(Activity activity) {
        // The menu is built again before it is next shown; invalidating the decor view asks for a
        // redraw of the whole window.
        activity.invalidateOptionsMenu();
        activity.getWindow().getDecorView().invalidate();
    }

    /** Closes the running screen. */
    public static void closeRunning(Activity runningActivity) {
        runningActivity.finish();
    }
}

/*
 * Helpers a screen calls after its layout is set. setupToolbar installs the layout's toolbar as
 * the support action bar. applyToolbarTheme colours that toolbar and the status bar from
 * getBackgroundColor, which reads the theme setting each time it is called.
 */
package com.dorleto.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.dorleto.R;
import com.dorleto.setting.AppSettings;

/**
 * Styles a screen after its layout is set: its toolbar and its colours.
 */
public class ActivityStyler {

    /**
     * The layout's R.id.toolbar becomes the screen's action bar, with the up arrow (which the
     * screens answer as android.R.id.home). Returns the toolbar, or null when the layout has none.
     */
    public static Toolbar setupToolbar(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Only an AppCompatActivity has a support action bar. Other activities still get the
        // toolbar back, unchanged.
        if (toolbar != null && activity instanceof AppCompatActivity) {
            AppCompatActivity compatActivity = (AppCompatActivity) activity;
            compatActivity.setSupportActionBar(toolbar);
            ActionBar actionBar = compatActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        return toolbar;
    }

    /**
     * Colours the toolbar and the status bar of the running screen: the dark header colour in the
     * dark theme, otherwise the break colour when isEditMode, else the pomo colour.
     */
    public static void applyToolbarTheme(Activity activity, Toolbar toolbar, boolean isEditMode) {
        int color = getBackgroundColor(activity, isEditMode);
        if (toolbar != null) {
            toolbar.setBackgroundColor(color);
        }
        // The status bar takes the toolbar colour with its HSV value cut to 80%: a value of 1.0
        // becomes 0.8, while hue and saturation stay the same.
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        // Window.setStatusBarColor exists only from API 21.
        activity.getWindow().setStatusBarColor(Color.HSVToColor(hsv));
    }

    /**
     * The background of a header part: the dark header colour in the dark theme, otherwise the
     * break colour when isBreak (the main screen's header during a break), else the pomo colour.
     */
    public static int getBackgroundColor(Context context, boolean isBreak) {
        // The dark theme wins over isBreak, so in dark mode a pomo and a break share
        // running_dark_BG.
        return ContextCompat.getColor(context, AppSettings.isDarkTheme() ? R.color.running_dark_BG
                : isBreak ? R.color.running_break : R.color.running_pomo);
    }
}

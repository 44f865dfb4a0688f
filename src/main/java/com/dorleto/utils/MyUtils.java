/*
 * Reads screen sizes from display metrics to lay out a round screen: the width and height, a
 * bottom strip as width minus height, and the countdown circle's radius.
 */
package com.dorleto.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.dorleto.R;

/**
 * Screen sizes of the watch.
 */
public class MyUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The flat strip cut off the bottom of a round screen: its width less its height, else 0. */
    public static int getBottomBlackBarHeight() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // A screen 320 wide and 290 high gives 30; a square or taller screen gives 0.
        return Math.max(0, metrics.widthPixels - metrics.heightPixels);
    }

    /** The countdown circle's radius: half the shorter side, less a margin. */
    public static int getBigCirRadius(Context context) {
        // A 320 by 290 screen with a 10 px margin gives 290 / 2 - 10 = 135.
        return Math.min(getScreenWidth(context), getScreenHeight(context)) / 2
                - context.getResources().getDimensionPixelSize(R.dimen.wear_circle_margin);
    }
}

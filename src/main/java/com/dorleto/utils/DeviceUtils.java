/*
 * Reads the system display metrics to tell whether the screen density is at or below the ldpi
 * level of 120 dpi.
 */
package com.dorleto.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Facts about the device's screen. */
public class DeviceUtils {

    private DeviceUtils() {
    }

    /** True on an ldpi screen or lower. */
    public static boolean isLowDensity() {
        // Uses the system's metrics, so the app's own configuration does not count.
        return Resources.getSystem().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_LOW;
    }
}

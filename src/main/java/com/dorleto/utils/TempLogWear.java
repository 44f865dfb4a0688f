/*
 * Writes debug messages to logcat under the tag TempLogWear.
 */
package com.dorleto.utils;

import android.util.Log;

/**
 * Debug log of the Wear app.
 */
public class TempLogWear {

    private static final String TAG = "TempLogWear";

    public static void show(String message) {
        Log.d(TAG, message);
    }
}

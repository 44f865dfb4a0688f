/*
 * Stateless static helpers shared by screens and views. Unit conversions go through
 * TypedValue.applyDimension with either a context's display metrics or the system's. Theme lookups
 * read one attribute from a TypedArray that is always recycled. Device queries use the app-wide
 * GlobalContext rather than a passed context.
 */
package com.dorleto.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Build;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Static helpers the screens and views share: dp/sp to px, theme attributes, clock angles,
 * countdown text, keyboard, installed apps and device information.
 */
public class DensityUtils {

    /**
     * Private, so only the static methods are used.
     */
    private DensityUtils() {
    }

    /** dp to px with the context's metrics, rounded to the nearest pixel. */
    public static int dpToPx(Context context, float dp) {
        return dpToPx(context.getResources(), dp);
    }

    /** dp to px with the device's metrics, for callers that have no context. */
    public static int dpToPx(float dp) {
        // Resources.getSystem gives the system's metrics, not those of the app's own
        // configuration, so results can differ from the context version.
        return dpToPx(Resources.getSystem(), dp);
    }

    /** dp to px unrounded, with the device's metrics. */
    public static float dp(float dp) {
        // Keeps the fraction: 1.5 dp at density 2.0 gives 3.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics());
    }

    public static int spToPx(Context context, float sp) {
        // Sp also scales with the user's font size setting, so the same input can give more pixels
        // than dpToPx.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
    }

    public static int spToPx(float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                Resources.getSystem().getDisplayMetrics()));
    }

    private static int dpToPx(Resources resources, float dp) {
        // Rounds to nearest: 10 dp at density 1.33 gives 13.3, returned as 13.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                resources.getDisplayMetrics()));
    }

    /** The colour a theme attribute holds, or 0 when the theme does not set it. */
    public static int getAttrColor(Context context, int attr) {
        return getAttrColor(context, attr, 0);
    }

    public static int getAttrColor(Context context, int attr, int defaultColor) {
        // Resolves the attribute against the context's theme; with a one-element array the
        // attribute sits at index 0.
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, defaultColor);
        } finally {
            // Recycling in finally returns the TypedArray even when the lookup throws.
            a.recycle();
        }
    }

    /** The resource id a theme attribute points at (e.g. a drawable), or defaultId. */
    public static int getAttrResourceId(Context context, int attr, int defaultId) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getResourceId(0, defaultId);
        } finally {
            a.recycle();
        }
    }

    /**
     * The signed angle in degrees (-180..180) at center from the ray towards from to the ray
     * towards to, positive when turning clockwise on screen (y grows downwards).
     */
    public static double getAngle(Point center, Point from, Point to) {
        double ax = from.x - center.x, ay = from.y - center.y;
        double bx = to.x - center.x, by = to.y - center.y;
        // atan2 of the cross and dot products gives the signed angle: center (0,0), from (1,0), to
        // (0,1) gives cross 1 and dot 0, so 90, which is clockwise on screen since y points down.
        return Math.toDegrees(Math.atan2(ax * by - ay * bx, ax * bx + ay * by));
    }

    /** The hour hand's angle now, in degrees clockwise from 12 o'clock. */
    public static double getHourHandDegrees() {
        Calendar now = Calendar.getInstance();
        // HOUR is 0-11, each hour 30 degrees and each minute half a degree: 3:30 gives 90 + 15 =
        // 105.
        return now.get(Calendar.HOUR) * 30 + now.get(Calendar.MINUTE) * 0.5;
    }

    /** The minute hand's angle now, in degrees clockwise from 12 o'clock. */
    public static double getMinuteHandDegrees() {
        Calendar now = Calendar.getInstance();
        // Each minute is 6 degrees and each second 0.1: 15 minutes 30 seconds gives 90 + 3 = 93.
        return now.get(Calendar.MINUTE) * 6 + now.get(Calendar.SECOND) * 0.1;
    }

    /**
     * Countdown text "mm:ss", seconds rounded up so a countdown shows 25:00 until a whole second
     * has passed; minutes go past 59 ("90:00"); a time already past shows "00:00".
     */
    public static String formatTime(long millis) {
        // Adding 999 before dividing rounds up: 1,500,001 ms gives 1501 s, shown as 25:01; zero or
        // a negative time gives 0 s. Locale.US keeps the digits ASCII.
        long seconds = (Math.max(0, millis) + 999) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Starts intent as the only task of the app and closes the calling screen. */
    public static void restartApp(Activity activity, Intent intent) {
        // CLEAR_TASK only works together with NEW_TASK and empties the task before the new
        // activity starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    public static boolean isKeyguardLocked() {
        KeyguardManager keyguardManager = (KeyguardManager) GlobalContext.getInstance()
                .getSystemService(Context.KEYGUARD_SERVICE);
        // A missing service counts as not locked.
        return keyguardManager != null && keyguardManager.isKeyguardLocked();
    }

    /** Focuses view and opens the soft keyboard on it once it is laid out. */
    public static void showKeyboard(Activity activity, View view) {
        view.requestFocus();
        // Posting runs the request after the work already queued for the view, following the focus
        // request above.
        view.post(() -> {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        });
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            // Flags 0 asks for the basic package info only; any result means installed, the
            // missing-package exception means not.
            GlobalContext.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getDeviceName() {
        String model = Build.MODEL == null ? "" : Build.MODEL;
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        // Compared case-insensitively to avoid repeating the maker: model "ACME X1" with maker
        // "acme" stays "ACME X1", model "X1" gives "acme X1"; an empty maker always passes
        // startsWith, so the model alone is returned.
        return model.toLowerCase(Locale.US).startsWith(manufacturer.toLowerCase(Locale.US))
                ? model : manufacturer + " " + model;
    }

    public static String getAndroidVersion() {
        return "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    /** Device, system and app version on separate lines, as sent with a feedback ticket. */
    public static String getDeviceInfo() {
        // Each part on its own line; the locale is written in its toString form, such as en_US.
        return "Device: " + getDeviceName() + "\nSystem: " + getAndroidVersion()
                + "\nApp version: " + GlobalContext.getAppVersion()
                + "\nLocale: " + Locale.getDefault();
    }

    /** The e-mail addresses among the device's accounts, each once, to suggest at login. */
    public static String[] getAccountEmails(Context context) {
        // LinkedHashSet drops repeated addresses while keeping the accounts' order.
        Set<String> emails = new LinkedHashSet<>();
        try {
            for (Account account : AccountManager.get(context).getAccounts()) {
                // Account names that do not match the e-mail pattern are skipped.
                if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) emails.add(account.name);
            }
        } catch (SecurityException e) {
            // Without the accounts permission there is nothing to suggest.
        }
        return emails.toArray(new String[0]);
    }
}

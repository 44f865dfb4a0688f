package com.dorleto.utils;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.dorleto.ui.MainActivity;
import com.dorleto.ui.SingleRunningActivity;

import java.util.Locale;

/**
 * GlobalContext is a Application, for global context
 */

public class GlobalContext extends Application {

    private static GlobalContext globalContext = null;
    // main activity
    public static MainActivity activity = null;
    // current running activity
    public static SingleRunningActivity runningActivity = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Every static helper below depends on this assignment, so calling any of them before
        // Application.onCreate has run throws a NullPointerException.
        globalContext = this;
    }

    public static GlobalContext getInstance() {
        return globalContext;
    }

    public static MainActivity getMainActivity() {
        return activity;
    }

    /**
     * Null until set, and holds whatever instance was passed last.
     */
    public static void setActivity(MainActivity actr) {
        activity = actr;
    }

    public static SingleRunningActivity getRunningActivity() {
        return runningActivity;
    }

    public static void setRunningActivity(SingleRunningActivity runact) {
        runningActivity = runact;
    }

    public static String getAppVersion() {
        // Starting from an empty string means a NameNotFoundException yields "" rather than null,
        // and a null versionName becomes the text "null".
        String version = "";
        try {
            version += getPackageInfo().versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Get Version Error", e.toString());
        }
        return version;
    }

    public static PackageInfo getPackageInfo() throws PackageManager.NameNotFoundException {
        return getInstance().getPackageManager().getPackageInfo(getInstance().getPackageName(), 0);
    }

    public static String getStr(int id) {
        return getInstance().getString(id);
    }

    public static String getStr(int id, Object... formatArgs) {
        return getInstance().getString(id, formatArgs);
    }

    public static int getColor(int id) {
        return getInstance().getResources().getColor(id);
    }

    public static Locale getLocale() {
        return getInstance().getResources().getConfiguration().locale;
    }

    public static String getLang() {
        // For example, English in the United States gives "en_US". A locale with no country gives
        // "en_".
        return getLocale().getLanguage() + "_" + getLocale().getCountry();
    }

}

package com.dorleto.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dorleto.ui.MainActivity;
import com.dorleto.ui.SingleRunningActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * GlobalContext is a Application, for global context
 */

public class GlobalContext extends Application {

    private static GlobalContext globalContext = null;
    // main activity
    public static MainActivity activity = null;
    // current running activity
    public static SingleRunningActivity runningActivity = null;
    // phone: the main screen while it exists, and the activity in front
    private com.dorleto.ui.activities.MainActivity host = null;
    private Activity currentActivity = null;
    private int startedActivities = 0;
    // phone: the running screen while it is open
    private static com.dorleto.ui.activities.RunningActivity runningScreen = null;
    private static Activity lockActivity = null;
    // the intro tutorial, started from the intro screen (intro mode lasts until its first pomo is recorded)
    private static boolean introMode = false;
    private static boolean statCacheDisabled = false;
    // ids deleted here while a sync was under way, which the sync's answer must not bring back
    private static final Set<String> pendingDeleteIds = new HashSet<>();
    // todos completed on the edit screen
    private static final Set<String> completedUuids = new HashSet<>();
    private static ArrayList<?> todoSpans = null;
    private static ArrayList<?> submitTodos = null;
    private static CharSequence voiceReply = null;
    private static UpdateListener updateListener = null;
    // the running screen's session while it is shown: refreshed and asked to start pomos
    private static Screen currentScreen = null;
    private static Activity promptActivity = null;
    private static Activity reminderActivity = null;

    /** A shown screen that redraws itself from the stored state and controls the run. */
    public interface Screen extends PomoActions.PomoController {
        void refresh();
    }

    /** Hears the update dialog's offline action. */
    public interface UpdateListener {
        void onUpdateAction(String version, Intent intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Every static helper below depends on this assignment, so calling any of them before
        // Application.onCreate has run throws a NullPointerException.
        globalContext = this;
        registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    /** Keeps the phone main screen, the resumed activity and the count of started ones. */
    private class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (activity instanceof com.dorleto.ui.activities.MainActivity) {
                host = (com.dorleto.ui.activities.MainActivity) activity;
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (currentActivity == activity) currentActivity = null;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivities--;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (host == activity) host = null;
        }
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
    public static void setActivity(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public static SingleRunningActivity getRunningActivity() {
        return runningActivity;
    }

    public static void setRunningActivity(SingleRunningActivity singleRunningActivity) {
        runningActivity = singleRunningActivity;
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

    public static int getResColor(int id) {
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

    /** The phone app's main screen, or null when it is not open. */
    public static com.dorleto.ui.activities.MainActivity getHost() {
        return getInstance().host;
    }

    public static com.dorleto.ui.activities.RunningActivity getRunningScreen() {
        return runningScreen;
    }

    public static void setRunningScreen(com.dorleto.ui.activities.RunningActivity activity) {
        runningScreen = activity;
    }

    /** The resumed activity, or null when none of the app's activities is in front. */
    public static Activity getCurrentActivity() {
        return getInstance().currentActivity;
    }

    /** The run moves on if its time is up; the screen in front redraws, on the main thread. */
    public static void refresh() {
        PomoActions.refreshState(getInstance());
        Runnable screens = () -> {
            if (currentScreen != null) currentScreen.refresh();
            if (getCurrentActivity() != null) ActivityHelper.refresh(getCurrentActivity());
        };
        if (Looper.myLooper() == Looper.getMainLooper()) screens.run();
        else new Handler(Looper.getMainLooper()).post(screens);
    }

    public static boolean isAppInForeground(Context context) {
        return getInstance().startedActivities > 0;
    }

    public static void setLockActivity(Activity activity) {
        lockActivity = activity;
    }

    /** The lock screen while it is in front: a run's end closes it. */
    public static Activity getTopActivity() {
        return lockActivity;
    }

    public static String getAppBuildVersion() {
        try {
            return String.valueOf(getPackageInfo().versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Get Version Error", e.toString());
            return "";
        }
    }

    public static int getScreenWidth() {
        return getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getInstance().getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    public static boolean isTutorialRunning() {
        return introMode;
    }

    public static void setIntroMode(boolean on) {
        introMode = on;
    }

    public static boolean isStatCacheDisabled() {
        return statCacheDisabled;
    }

    public static boolean hasPendingDeletes() {
        return !pendingDeleteIds.isEmpty();
    }

    public static Set<String> getPendingDeleteIds() {
        return pendingDeleteIds;
    }

    public static void addCompletedUuid(String uuid) {
        completedUuids.add(uuid);
    }

    public static void removeCompletedUuid(String uuid) {
        completedUuids.remove(uuid);
    }

    /** Keeps a todo editor's spans across its saved state. */
    public static void setTodoSpans(ArrayList<?> spans) {
        todoSpans = spans;
    }

    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> getTodoSpans() {
        return (ArrayList<T>) todoSpans;
    }

    public static void setSubmitTodos(ArrayList<?> todos) {
        submitTodos = todos;
    }

    public static void clearVoiceReply() {
        voiceReply = null;
    }

    /** The pomo is over: what was kept for submitting it goes. */
    public static void onPomoIdle() {
        submitTodos = null;
        voiceReply = null;
    }

    public static Screen getCurrentScreen() {
        return currentScreen;
    }

    public static void setCurrentScreen(Screen screen) {
        currentScreen = screen;
    }

    /** The shown screen's controller, else the app's own. */
    public static PomoActions.PomoController getPomoController() {
        return currentScreen != null ? currentScreen : PomoActions.getDefaultController();
    }

    public static Activity getPromptActivity() {
        return promptActivity;
    }

    public static void setPromptActivity(Activity activity) {
        promptActivity = activity;
    }

    public static Activity getReminderActivity() {
        return reminderActivity;
    }

    public static void setReminderActivity(Activity activity) {
        reminderActivity = activity;
    }

    public static UpdateListener getUpdateListener() {
        return updateListener;
    }
}

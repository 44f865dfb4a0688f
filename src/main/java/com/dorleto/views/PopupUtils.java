/*
 * showPopup picks the full-screen or the window popup from ReminderSettings. Both start the same
 * vibration pattern through vibrate, which also gives the short long-press buzz. show adds window
 * flags so an activity appears over the lock screen and wakes the display.
 */
package com.dorleto.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.WindowManager;
import android.widget.Toast;

import com.dorleto.R;
import com.dorleto.setting.ReminderSettings;

/**
 * The reminder shown when a pomo or a break ends. Each popup vibrates and returns the Vibrator,
 * which the caller cancels when it is done.
 */
public class PopupUtils {
    /**
     * Vibrator pattern in milliseconds, alternating off and on: wait 0, buzz 500, pause 300, buzz
     * 500.
     */
    private static final long[] REMINDER_PATTERN = {0, 500, 300, 500};
    private static final long LONG_PRESS_MILLIS = 30;

    /** The kind of popup the reminder settings choose. */
    public static Vibrator showPopup(Context context) {
        return ReminderSettings.isFullscreenPopup() ? showFullscreenPopup(context) : showWindowPopup(context);
    }

    /** Brings the app's screen to the front, over the lock screen. */
    public static Vibrator showFullscreenPopup(Context context) {
        // The launch intent can be null. Then nothing is started, but the phone still vibrates.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // NEW_TASK lets a non-activity context start the activity. REORDER_TO_FRONT brings an
            // existing instance forward instead of stacking a new one.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        }
        return vibrate(context, REMINDER_PATTERN);
    }

    /** A small window over whatever is on screen. */
    public static Vibrator showWindowPopup(Context context) {
        Toast.makeText(context, R.string.views_popup_time_is_up, Toast.LENGTH_LONG).show();
        return vibrate(context, REMINDER_PATTERN);
    }

    /** Shows the screen over the lock screen and turns the display on. */
    public static void show(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    public static void performLongPressFeedback(Context context) {
        // A single 30 ms buzz with no delay before it.
        vibrate(context, new long[]{0, LONG_PRESS_MILLIS});
    }

    private static Vibrator vibrate(Context context, long[] pattern) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            // A repeat index of -1 plays the pattern once.
            vibrator.vibrate(pattern, -1);
        }
        // Returned even when it is null or has no vibrator, so callers must handle null before
        // cancelling.
        return vibrator;
    }
}

/*
 * Runs as a short-lived foreground service when a pomodoro or a break ends, and posts the matching
 * notification, an optional popup and the alarm sound. onStartCommand reads the intent extra and
 * samples whether the screen is interactive. When the screen is off it registers screenReceiver,
 * so a screen-on-only popup waits until the screen turns on. Of the three branches (pomodoro
 * finished, infinite break, ordinary break), only the infinite-break branch shows its own popup,
 * so it passes breakInfinite to playAlarm to avoid a second one. Several ten-second stopSelf posts
 * end the service, and onDestroy cancels the receiver, vibrator and player.
 */
package com.dorleto.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;

import com.dorleto.setting.AlarmSettings;
import com.dorleto.setting.ReminderSettings;
import com.dorleto.utils.GlobalContext;
import com.dorleto.utils.NotificationUtils;
import com.dorleto.utils.PomoActions;
import com.dorleto.utils.info.AppInfo;
import com.dorleto.views.PopupUtils;
import logging.core.ErrorLogger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class AutoService extends Service {

    /**
     * Created fresh in playAlarm, and released either there before it is replaced or in onDestroy.
     */
    private MediaPlayer player;
    /**
     * Sampled once per start command; playAlarm uses it both for the popup rule and to decide
     * whether it posts the delayed stop.
     */
    private boolean screenOn = true;
    /**
     * Taken from the intent. A missing extra counts as a finished pomodoro.
     */
    private boolean pomoFinished = true;
    /**
     * Holds whichever popup was shown last, so that onDestroy cancels its vibration; an earlier
     * popup's reference is overwritten.
     */
    private Vibrator vibrator;

    // 仅在灭屏时注册，亮屏后弹出提醒并在 10 秒后停止服务
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                AppInfo.log("Screen on");
                if (ReminderSettings.isPopupEnabled() && ReminderSettings.isPopupWhenScreenOn()) {
                    vibrator = PopupUtils.showPopup(context);
                }

                // Unregistering here makes the popup fire once, not on every later screen-on. The
                // platform throws IllegalArgumentException for a receiver that is not registered,
                // and that is swallowed.
                try {
                    if (screenReceiver != null) {
                        unregisterReceiver(screenReceiver);
                    }
                } catch (IllegalArgumentException ignored) {

                }

                // Without this, a start with the screen off would only stop once the ten-second
                // posts from the infinite-break branch or from playAlarm have run.
                new Handler().postDelayed(() -> stopSelf(), TimeUnit.SECONDS.toMillis(10));
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Uses the same ongoing notification ID as PomoService, so this service's foreground
        // notification takes that slot.
        startForeground(NotificationUtils.ONGOING_ID, NotificationUtils.buildPomoNotification());

        pomoFinished = intent.getBooleanExtra("is_pomo_finished", true);

        logState();

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // isInteractive exists from API 21; older devices fall back to the deprecated isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            screenOn = pm.isInteractive();
        } else {
            //noinspection deprecation
            screenOn = pm.isScreenOn();
        }

        // With the screen on no receiver is registered, which is why both unregister calls guard
        // against IllegalArgumentException.
        if (!screenOn) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            registerReceiver(screenReceiver, filter);
        }

        NotificationUtils.resetNotifications();

        if (GlobalContext.getTopActivity() != null) {
            GlobalContext.getTopActivity().finish();
        }

        boolean breakInfinite = false;

        if (pomoFinished) {
            NotificationUtils.showPomoFinishedNotification(this);
            LockScreenHelper.disable(this);
        } else if (ReminderSettings.isInfiniteBreak()) {
            if (!screenOn) {
                // Extra notification 2 is only posted when the screen was off at start.
                NotificationUtils.showNotification(2, this);
            }
            NotificationUtils.showInfiniteBreakNotification(this);
            LockScreenHelper.disable(this);

            if (ReminderSettings.isPopupEnabled()) {
                if (ReminderSettings.isFullscreenPopup()) {
                    vibrator = PopupUtils.showFullscreenPopup(this);
                } else {
                    vibrator = PopupUtils.showWindowPopup(this);
                }
            }

            // 1 秒后发送动作 1 并刷新状态
            new Handler().postDelayed(() -> {
                PomoActions.sendAction(1, this);
                GlobalContext.refresh();
            }, TimeUnit.SECONDS.toMillis(1));

            // This stop is posted regardless of screen state, so an infinite break ends about ten
            // seconds after the start even if the screen stays off.
            new Handler().postDelayed(this::stopSelf, TimeUnit.SECONDS.toMillis(10));

            // The popup for this case is already handled above, so playAlarm must not show a
            // second one.
            breakInfinite = true;

        } else {
            NotificationUtils.showBreakFinishedNotification(this);
            LockScreenHelper.disable(this);
        }

        GlobalContext.refresh();
        playAlarm(breakInfinite);
        // If the process is killed, the service is restarted with the same intent, so
        // is_pomo_finished is read again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver may never have been registered (screen was on) or may already have been
        // removed on screen-on; both throw the swallowed exception.
        try {
            if (screenReceiver != null) {
                unregisterReceiver(screenReceiver);
            }
        } catch (IllegalArgumentException ignored) {

        }
        if (vibrator != null) {
            vibrator.cancel();
        }

        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * 提示闹钟
     *
     * @param breakInfinite 是否是正向计时的任务
     */
    private void playAlarm(boolean breakInfinite) {
        // 非正向计时时，亮屏或未设置仅在亮屏时提醒，则直接弹出提醒
        if ((screenOn && ReminderSettings.isPopupEnabled() && !breakInfinite) || (ReminderSettings.isPopupEnabled() && !ReminderSettings.isPopupWhenScreenOn() && !breakInfinite)) {
            // Example: popups enabled, ordinary break, screen off and popup-when-screen-on set, so
            // both halves are false and no popup shows here; screenReceiver shows it later. With
            // popup-when-screen-on cleared, the popup shows at once even with the screen off.
            vibrator = PopupUtils.showPopup(this);
        }

        if (AlarmSettings.isAlarmEnabled()) {
            // Releasing the earlier player first keeps a repeated start from leaving two players
            // alive.
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }

            player = new MediaPlayer();
            player.reset();
            player.setAudioStreamType(AlarmSettings.getAudioStream());
            player.setLooping(false);
            // Playback begins from the prepared callback rather than right after prepare().
            player.setOnPreparedListener(mp -> player.start());
            try {
                // TODO Problem: After onDestroy(), Mention sound stops immediately.
                player.setDataSource(getApplicationContext(), AlarmSettings.getAlarmUri());
                player.prepare();
            } catch (IOException e) {
                // A bad alarm URI only loses the sound; the rest of the start proceeds.
                ErrorLogger.log(e);
            }
        }

        // With the screen off, stopping is left to screenReceiver, which posts its own ten-second
        // stop after the screen turns on.
        if (screenOn) {
            new Handler().postDelayed(this::stopSelf, TimeUnit.SECONDS.toMillis(10));
        }
    }

    /**
     * Builds "AutoS, " plus one of three labels, testing the same conditions in the same order as
     * onStartCommand, so the log matches the branch taken.
     */
    private void logState() {
        String message = "AutoS, ";
        if (pomoFinished) {
            message += "Pomo finished";
        } else {
            if (ReminderSettings.isInfiniteBreak()) {
                message += "Break infinite finished";
            } else {
                message += "Break finished";
            }
        }
        AppInfo.log(message);
    }
}

/*
 * Keeps the side features of a running pomodoro alive in a foreground service. Each start command
 * must carry a parceled PomoServiceHelper under "pomo_service_helper", and its flags decide what
 * startFeatures turns on: wake lock, countdown notification, tick sound, app blocking, lock
 * screen, wear sync and call-state listening. Most feature starters first stop the instance left
 * by an earlier start, so repeated start commands replace features rather than stack them.
 * ScreenStateReceiver pauses the countdown and app blocking while the screen is off and restarts
 * them when it comes on. onDestroy tears the features down again.
 */
package com.dorleto.service;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.dorleto.service.helper.PomoServiceHelper;
import com.dorleto.setting.AppSettings;
import com.dorleto.setting.TaskSettings;
import com.dorleto.ui.activities.LockActivity;
import com.dorleto.utils.DensityUtils;
import com.dorleto.utils.GlobalContext;
import com.dorleto.utils.NotificationUtils;
import com.dorleto.utils.SoundPlayer;
import com.dorleto.widget.WidgetUpdater;
import com.shared.wear.TimerMessage;
import com.shared.wear.WireFormat;

import org.parceler.Parcels;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class PomoService extends Service implements GoogleApiClient.ConnectionCallbacks {
    /**
     * Drives the countdown notification, and is null whenever no countdown is running.
     */
    private CountDownTimer countDownTimer;
    /**
     * Replaced by each start command; the timer, receiver and call-state callbacks read whichever
     * helper is current when they run.
     */
    private PomoServiceHelper helper;
    /**
     * At most one instance is registered at a time, because onStartCommand unregisters the old one
     * before it registers a new one.
     */
    private ScreenStateReceiver screenReceiver;

    /**
     * Polls the foreground app every 900 ms on its own thread; it is null when blocking is off.
     */
    private Timer blockTimer;
    private SoundPlayer tickPlayer;
    private GoogleApiClient wearClient;
    /**
     * Kept so the same listener can be unregistered with LISTEN_NONE before it is replaced and in
     * onDestroy.
     */
    private PhoneStateListener phoneListener;
    private PowerManager.WakeLock wakeLock;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(NotificationUtils.ONGOING_ID, NotificationUtils.buildPomoNotification());
        // Without the helper no feature can be configured, so a missing parcel throws instead of
        // running with defaults.
        Parcelable parcel = intent.getParcelableExtra("pomo_service_helper");
        if (parcel == null) {
            throw new RuntimeException("PomoService need POMO_SERVICE_HELPER in intent!");
        } else {
            helper = Parcels.unwrap(parcel);
        }

        NotificationUtils.resetNotifications();

        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Unregisters the receiver from an earlier start so that screen events are not handled
        // twice.
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
        screenReceiver = new ScreenStateReceiver();
        registerReceiver(screenReceiver, filter);

        startFeatures();

        // A restart after the process is killed gets the same intent back, so the helper parcel is
        // present again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        releaseWakeLock();

        if (blockTimer != null) {
            blockTimer.cancel();
        }

        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        stopTick();

        // Widgets are refreshed after the countdown has been cancelled, so they see the stopped
        // state.
        WidgetUpdater.updateAll();
        NotificationUtils.clearReminderNotifications();

        if (wearClient != null) {
            wearClient.disconnect();
        }

        // LISTEN_NONE with the stored listener stops its call-state callbacks; without it the tick
        // could restart after the service is gone.
        TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            telephony.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }

        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Node lookup blocks, so syncing is handed to a background task rather than run on this
        // callback.
        syncWearNodes();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    private void startFeatures() {
        // A partial wake lock keeps the CPU, and so the timers and tick sound, running with the
        // screen off. A lock held for an earlier start is let go first.
        releaseWakeLock();
        // A new lock object is made on each start that asks for one; the old one was released just
        // above.
        if (helper.isShouldWakeLock()) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Dorleto");
            acquireWakeLock();
        }

        startCountDown();

        if (helper.isShouldPlayTick()) {
            startTick();
        }

        if (helper.isShouldBlockApps()) {
            startBlockApps();
        }

        if (helper.isEnableLockScreen()) {
            LockScreenHelper.enable(getBaseContext());
        }

        if (helper.isEnableAndroidWear()) {
            if (wearClient != null) {
                wearClient.disconnect();
            }
            // Any earlier client is disconnected first; connection then arrives through
            // onConnected, which triggers the wear sync.
            wearClient = new GoogleApiClient.Builder(PomoService.this).addApi(Wearable.API).addConnectionCallbacks(this).build();
            wearClient.connect();
        }

        TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Removes the listener from an earlier start before the field is overwritten; otherwise
        // the old listener would stay registered and keep toggling the tick.
        if (telephony != null && phoneListener != null) {
            telephony.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }

        // 来电响铃时停止滴答声, 回到空闲后恢复
        phoneListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) { // 正在响铃
                    stopTick();
                } else if (state == TelephonyManager.CALL_STATE_IDLE) { // 空闲
                    if (helper.isShouldPlayTick()) startTick();
                }

                super.onCallStateChanged(state, incomingNumber);
            }
        };

        if (telephony != null) {
            telephony.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    private void syncWearNodes() {
        // getWearNodeIds calls await(), which blocks, so it must run off the main thread.
        new WearSyncTask().execute();
    }

    private class WearSyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            Collection<String> nodes = getWearNodeIds();
            for (String node : nodes) {
                sendStartToWear(node);
            }
            return null;
        }
    }

    private void sendStartToWear(String id) {
        // Sends the same payload to each connected node on the "/start/timer" path.
        Wearable.MessageApi.sendMessage(wearClient, id, "/start/timer", startTimerMessage()
        ).setResultCallback(new ResultCallback<MessageApi.SendMessageResult>() {
            @Override
            public void onResult(MessageApi.SendMessageResult result) {
                // The send status is read but not acted on; a failed send has no effect on the
                // service.
                result.getStatus().isSuccess();
            }
        });
    }

    /** The "/start/timer" message: the task's title and the phone's running state. */
    static byte[] startTimerMessage() {
        // The times go through WireFormat, and the payload is rebuilt on each call, so every send
        // carries the current settings.
        return TimerMessage.encode(
                TaskSettings.getTaskTitle(),
                WireFormat.encode(AppSettings.getStartTime()),
                AppSettings.getRunningStatus(),
                WireFormat.encode(AppSettings.getEndTime())
        );
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void startCountDown() {
        cancelCountDown();
        // Widgets are updated even when the countdown notification is turned off.
        WidgetUpdater.update(this);

        if (helper.isShowCountdownNoti()) {
            long now = System.currentTimeMillis();
            long finishTimeInMillis = helper.getFinishTimeInMillis();
            // Example: a finish time 25 minutes ahead gives 1,500,000 ms, and ticks arrive about
            // once a second with the remaining ms. A finish time already past gives zero or less,
            // and CountDownTimer then goes straight to the empty onFinish.
            long remainMillis = finishTimeInMillis - now;

            countDownTimer = new CountDownTimer(remainMillis, 1000) {
                @Override
                public void onTick(long l) {
                    String timeLeft = DensityUtils.formatTime(l);
                    // The pomo-running flag is passed along, so the same countdown text serves
                    // both pomodoros and breaks.
                    NotificationUtils.updateCountDown(timeLeft, helper.isPomoRunning());
                }

                @Override
                public void onFinish() {
                }
            }.start();
        }
    }

    private void acquireWakeLock() {
        if (wakeLock != null) {
            // Acquired without a timeout. It stays held until onDestroy or the next start
            // releases it.
            wakeLock.acquire();
        }
    }

    private void releaseWakeLock() {
        // Release is only called on a held lock, so repeated calls (startFeatures, then onDestroy)
        // are harmless.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    private void startTick() {
        stopTick();
        // tickPlayer keeps the SoundPlayer so that stopTick and the call-state listener can stop
        // it later.
        tickPlayer = SoundPlayer.create(getApplicationContext(), helper.getTickingSoundResId());
    }

    private void stopTick() {
        if (tickPlayer != null) {
            tickPlayer.stop();
            tickPlayer = null;
        }
    }

    private void startBlockApps() {
        stopBlockApps();
        // The list is captured once per start; a new helper only takes effect when blocking is
        // restarted.
        final List<String> blockApps = helper.getBlockAppList();
        blockTimer = new Timer();
        // First run is immediate, then every 900 ms, on the Timer's own thread rather than the
        // main thread.
        blockTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // When both checks are true, the foreground package comes from usage events;
                // otherwise it comes from ActivityManager.
                if (DensityUtils.isKeyguardLocked() && GlobalContext.isAppInForeground(PomoService.this)) {
                    String appName = getUsageForegroundPackage();
                    if (blockApps.contains(appName)) {
                        Intent intent = new Intent(getBaseContext(), LockActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // This launches again on every tick for as long as a blocked app stays in
                        // front, about every 900 ms.
                        startActivity(intent);
                    }
                } else {
                    ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    String[] apps;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        apps = getForegroundPackages(activityManager);
                    } else {
                        apps = getTopPackage(activityManager);
                    }

                    if (apps != null) {
                        for (String appName : apps) {
                            // Each matching package launches LockActivity, so two blocked packages
                            // in the foreground give two launches in one tick.
                            if (appName != null && blockApps.contains(appName)) {
                                Intent intent = new Intent(getBaseContext(), LockActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        }, 0, 900);
    }

    private void stopBlockApps() {
        if (blockTimer != null) {
            blockTimer.cancel();
            blockTimer = null;
        }
    }

    private String[] getTopPackage(ActivityManager activityManager) {
        List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
        // Reads only the top task, since getRunningTasks was asked for one entry.
        String packageName = taskInfo.get(0).topActivity.getPackageName();
        return new String[]{packageName};
    }

    private String[] getForegroundPackages(ActivityManager activityManager) {
        // A set is used because several foreground processes can list the same package.
        Set<String> packageNames = new HashSet<>();
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo runningAppProcess : runningProcesses) {
            if (runningAppProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                packageNames.addAll(Arrays.asList(runningAppProcess.pkgList));
            }
        }
        return packageNames.toArray(new String[packageNames.size()]);
    }

    /**
     * Scans usage events from the last 100,000 ms (100 s) and keeps the package of the last
     * MOVE_TO_FOREGROUND event. It returns an empty string when there is no such event, when the
     * query throws, or below API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private String getUsageForegroundPackage() {
        String foregroundPackage = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final int INTERVAL = 100000;
            UsageStatsManager mUsageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
            long endTime = System.currentTimeMillis();
            long beginTime = endTime - INTERVAL;
            try {
                UsageEvents usageEvents = mUsageStatsManager.queryEvents(beginTime, endTime);
                UsageEvents.Event currentEvent = new UsageEvents.Event();
                // 取最后一个切换到前台的应用
                while (usageEvents.hasNextEvent()) {
                    usageEvents.getNextEvent(currentEvent);
                    if (currentEvent.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                        foregroundPackage = currentEvent.getPackageName();
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return foregroundPackage;
    }

    private Collection<String> getWearNodeIds() {
        HashSet<String> results = new HashSet<>();
        // await() blocks until the node list arrives, so this method must only run off the main
        // thread, as WearSyncTask does.
        NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(wearClient).await();

        for (Node result : nodes.getNodes()) {
            // Node IDs go into a set, so a node reported twice is messaged once.
            results.add(result.getId());
        }
        return results;
    }

    private class ScreenStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Turning the screen off stops the countdown and app blocking; the wake lock and tick
            // are left running.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                cancelCountDown();
                stopBlockApps();
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                // The restart works out the remaining time again from the fixed finish time, so
                // the countdown stays correct after being paused.
                startCountDown();
                if (helper.isShouldBlockApps()) {
                    startBlockApps();
                }
            }
        }
    }
}

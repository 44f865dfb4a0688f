/*
 * Dispatches incoming Wearable messages by path and ignores any other path. A "/start/timer"
 * payload is decoded into a TimerMessage whose mode decides whether SingleRunningActivity opens. A
 * "/wear-need-sync" request is answered to its sender node with PomoService's current timer
 * message.
 */
package com.dorleto.service;

import android.content.Intent;

import com.dorleto.setting.AppSettings;
import com.dorleto.ui.MainActivity;
import com.dorleto.ui.SingleRunningActivity;
import com.dorleto.utils.GlobalContext;
import com.dorleto.utils.WearPomoSettingUtility;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.shared.wear.TimerMessage;

import java.io.IOException;

/**
 * The Wearable messages between the phone and the watch, received on the other side (one APK
 * holds both apps, so one listener serves both paths): on the watch "/start/timer" sets the
 * running state and opens the countdown the phone started; on the phone "/wear-need-sync" is
 * answered with the phone's running state, as the same "/start/timer" message.
 */
public class WearListenerService extends WearableListenerService {

    @Override
    public void onMessageReceived(MessageEvent event) {
        if ("/start/timer".equals(event.getPath())) {
            startTimer(event.getData());
        } else if ("/wear-need-sync".equals(event.getPath())) {
            // Runs on the listener's own thread, so the blocking connect and await are allowed.
            GoogleApiClient client = new GoogleApiClient.Builder(this).addApi(Wearable.API).build();
            // A failed connect skips the reply without a message; await blocks until the send
            // completes, so disconnect runs only after it.
            if (client.blockingConnect().isSuccess()) {
                Wearable.MessageApi.sendMessage(client, event.getSourceNodeId(), "/start/timer",
                        PomoService.startTimerMessage()).await();
                client.disconnect();
            }
        }
    }

    /** A running pomo (1) or break (2) opens its countdown; every message reloads the main pages. */
    private void startTimer(byte[] data) {
        TimerMessage message;
        try {
            // An undecodable payload is dropped, and the main pages are not reloaded.
            message = TimerMessage.decode(data);
        } catch (IOException e) {
            return;
        }
        int mode = message.getMode();
        if (mode == AppSettings.STATUS_POMO || mode == AppSettings.STATUS_BREAK) {
            // Milliseconds to whole minutes by integer division: end - start = 1,530,000 ms gives
            // 25.
            int durationInMin = (int) ((message.getEnd() - message.getStart()) / 60000);
            // The mode and its length go to WearPomoSettingUtility before the countdown opens.
            WearPomoSettingUtility.setDurationByType(mode, durationInMin);
            // NEW_TASK is required because a service, not an activity, starts it.
            startActivity(SingleRunningActivity.createIntent(this, message.getStart(), message.getEnd(),
                    mode == AppSettings.STATUS_POMO, durationInMin).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        // MainActivity may not exist; when it does, it reloads for every decoded mode, idle and
        // finished included.
        MainActivity main = GlobalContext.getMainActivity();
        if (main != null) {
            main.reloadMainFragment();
        }
    }
}

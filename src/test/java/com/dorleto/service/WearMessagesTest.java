package com.dorleto.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.dorleto.setting.AppSettings2;
import com.dorleto.ui.MainActivity;
import com.dorleto.ui.SingleRunningActivity;
import com.dorleto.utils.WearPomoSettingUtility;
import com.dorleto.utils.WearSettingUtility;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.shared.wear.TimerMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The messages between the phone and the watch. No watch is connected here: a Play services client
 * with one watch node ("watch") connects at once and records each message sent; a received message
 * is handed to the listener directly.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WearMessagesTest.ShadowClientBuilder.class, instrumentedPackages = "com.google.android.gms.common.api")
public class WearMessagesTest {

    /** Each message sent: node, path, data. */
    static final List<Object[]> sent = new ArrayList<>();
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void setUp() {
        sent.clear();
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @Test
    public void firstRunSendsTheSyncRequestOnce() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        background.runAll();
        ShadowLooper.idleMainLooper();
        assertTrue(WearSettingUtility.hasFirstInit());
        Robolectric.buildActivity(MainActivity.class).setup();
        background.runAll();

        assertEquals(1, sent.size());
        assertEquals("watch", sent.get(0)[0]);
        assertEquals("/wear-need-sync", sent.get(0)[1]);
    }

    @Test
    public void timerMessageStartsTheCountdownOnTheWatch() {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        long start = System.currentTimeMillis();
        byte[] data = TimerMessage.encode("Write", start, AppSettings2.STATUS_BREAK, start + 10 * 60000);

        Robolectric.setupService(WearListenerService.class).onMessageReceived(message("/start/timer", data));
        Intent countdown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(SingleRunningActivity.class, countdown).setup();

        assertEquals(2, WearPomoSettingUtility.getRunningType());
        assertEquals(start + 10 * 60000, WearPomoSettingUtility.getFinishTimeInMills());
        assertEquals(10, WearPomoSettingUtility.getDurationByType(2));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void phoneAnswersTheSyncRequestWithItsRunningState() throws Exception {
        long start = System.currentTimeMillis();
        AppSettings2.setRunning(AppSettings2.STATUS_POMO, com.f.a.a_2.a(start), com.f.a.a_2.a(start + 25 * 60000));
        final WearListenerService listener = Robolectric.setupService(WearListenerService.class);

        // The listener's own thread: the blocking connect and await are not allowed on the main one.
        Thread thread = new Thread(() -> listener.onMessageReceived(message("/wear-need-sync", null)));
        thread.start();
        thread.join();

        assertEquals(1, sent.size());
        assertEquals("/start/timer", sent.get(0)[1]);
        TimerMessage answer = TimerMessage.decode((byte[]) sent.get(0)[2]);
        assertEquals(AppSettings2.STATUS_POMO, answer.getMode());
        assertEquals(start + 25 * 60000, answer.getEnd());
    }

    private static MessageEvent message(final String path, final byte[] data) {
        return new MessageEvent() {
            public int getRequestId() { return 1; }
            public String getPath() { return path; }
            public byte[] getData() { return data; }
            public String getSourceNodeId() { return "watch"; }
        };
    }

    /** Builds the connected client below instead of Play services' own. */
    @Implements(value = GoogleApiClient.Builder.class, isInAndroidSdk = false)
    public static class ShadowClientBuilder {
        @RealObject
        GoogleApiClient.Builder builder;
        private final List<GoogleApiClient.ConnectionCallbacks> callbacks = new ArrayList<>();

        @Implementation
        public GoogleApiClient.Builder addConnectionCallbacks(GoogleApiClient.ConnectionCallbacks listener) {
            callbacks.add(listener);
            return builder;
        }

        @Implementation
        public GoogleApiClient build() {
            return new WatchClient(callbacks);
        }
    }

    /** The one node, the answer to the node list and to each send. */
    static class Reply implements Node, NodeApi.GetConnectedNodesResult, MessageApi.SendMessageResult {
        public String getId() { return "watch"; }
        public String getDisplayName() { return "watch"; }
        public boolean isNearby() { return true; }
        public List<Node> getNodes() { return Collections.singletonList(this); }
        public Status getStatus() { return Status.RESULT_SUCCESS; }
        public int getRequestId() { return 1; }
    }

    static class WatchClient extends GoogleApiClient {
        private final List<ConnectionCallbacks> callbacks;

        WatchClient(List<ConnectionCallbacks> callbacks) {
            this.callbacks = callbacks;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <A extends Api.AnyClient, R extends Result, T extends BaseImplementation.ApiMethodImpl<R, A>> T enqueue(T call) {
            List<Object> values = new ArrayList<>();
            for (Field field : call.getClass().getDeclaredFields()) {
                if (field.getType() == String.class || field.getType() == byte[].class) {
                    field.setAccessible(true);
                    try {
                        values.add(field.get(call));
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
            if (!values.isEmpty()) {
                sent.add(values.toArray());
            }
            call.setResult((R) new Reply());
            return call;
        }

        @Override public Looper getLooper() { return Looper.getMainLooper(); }
        @Override public void connect() { for (ConnectionCallbacks c : callbacks) c.onConnected(null); }
        @Override public ConnectionResult blockingConnect() { return ConnectionResult.RESULT_SUCCESS; }
        @Override public ConnectionResult blockingConnect(long timeout, TimeUnit unit) { return blockingConnect(); }
        @Override public boolean hasConnectedApi(Api<?> api) { return true; }
        @Override public ConnectionResult getConnectionResult(Api<?> api) { return blockingConnect(); }
        @Override public void disconnect() { }
        @Override public void reconnect() { }
        @Override public PendingResult<Status> clearDefaultAccountAndReconnect() { return null; }
        @Override public void stopAutoManage(FragmentActivity activity) { }
        @Override public boolean isConnected() { return true; }
        @Override public boolean isConnecting() { return false; }
        @Override public void registerConnectionCallbacks(ConnectionCallbacks listener) { }
        @Override public boolean isConnectionCallbacksRegistered(ConnectionCallbacks listener) { return false; }
        @Override public void unregisterConnectionCallbacks(ConnectionCallbacks listener) { }
        @Override public void registerConnectionFailedListener(OnConnectionFailedListener listener) { }
        @Override public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) { return false; }
        @Override public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) { }
        @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { }
    }
}

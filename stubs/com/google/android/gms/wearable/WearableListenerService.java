package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

/**
 * Stand-in for Play services' WearableListenerService (see {@link Wearable}): a message started
 * this service (action {@link Wearable#MESSAGE_RECEIVED}, data wear://sender/path, the bytes in
 * extra "data"); it is handed to {@link #onMessageReceived} off the main thread, one at a time, and
 * the service stops after it.
 */
public abstract class WearableListenerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Play services delivers events by binding to the library's service; here they arrive only
        // as start commands, so no binder is given.
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                onMessageReceived(new MessageEvent() {
                    public String getPath() { return intent.getData().getPath(); }
                    public byte[] getData() { return intent.getByteArrayExtra("data"); }
                    public String getSourceNodeId() { return intent.getData().getHost(); }
                });
                return null;
            }

            @Override
            protected void onPostExecute(Void none) {
                stopSelf(startId);
            }
        }.execute();
        return START_NOT_STICKY;
    }

    public void onMessageReceived(MessageEvent event) {
    }
}

/*
 * Bound service whose onBind returns a LocalBinder that has no members. It holds a Handler and a
 * Timer, which onDestroy cancels.
 */
package com.dorleto.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import java.util.Timer;

public class SyncService extends Service {
    private final IBinder binder = new LocalBinder();
    private final Handler handler = new Handler();
    private Timer timer = new Timer();

    @Override
    public void onCreate() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    public class LocalBinder extends Binder {
    }
}

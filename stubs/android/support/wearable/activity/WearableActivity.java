package android.support.wearable.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * Stand-in for the Wear support library's WearableActivity (android.support.wearable, not served):
 * once ambient mode is enabled, the activity enters ambient when the screen turns off, gets an
 * ambient update each minute while in it, and leaves it when the screen turns on.
 */
public class WearableActivity extends Activity {

    private boolean ambient;
    private BroadcastReceiver ambientReceiver;

    public final void setAmbientEnabled() {
        if (ambientReceiver != null) {
            return;
        }
        ambientReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_OFF.equals(action) && !ambient) {
                    ambient = true;
                    // The ambient details arrive here as an empty Bundle. The library fills them
                    // with device flags such as EXTRA_LOWBIT_AMBIENT and EXTRA_BURN_IN_PROTECTION.
                    onEnterAmbient(new Bundle());
                } else if (Intent.ACTION_SCREEN_ON.equals(action) && ambient) {
                    ambient = false;
                    onExitAmbient();
                } else if (Intent.ACTION_TIME_TICK.equals(action) && ambient) {
                    onUpdateAmbient();
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(ambientReceiver, filter);
    }

    public final boolean isAmbient() {
        return ambient;
    }

    public void onEnterAmbient(Bundle ambientDetails) {
    }

    public void onUpdateAmbient() {
    }

    public void onExitAmbient() {
    }

    @Override
    protected void onDestroy() {
        if (ambientReceiver != null) {
            unregisterReceiver(ambientReceiver);
            ambientReceiver = null;
        }
        super.onDestroy();
    }
}

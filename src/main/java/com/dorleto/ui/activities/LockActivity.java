/*
 * Registers itself with GlobalContext while on screen and clears that reference when stopped.
 * Because it also finishes itself in onStop, an instance never outlives going to the background.
 * Back sends the user to the home screen instead.
 */
package com.dorleto.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dorleto.R;
import com.dorleto.ui.activities.base.BaseActivity;
import com.dorleto.utils.GlobalContext;

public class LockActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
    }

    @Override
    public void onResume() {
        super.onResume();
        GlobalContext.setLockActivity(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared before finishing so the global reference never points at a stopped activity.
        GlobalContext.setLockActivity(null);
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the home screen instead of returning to the app
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            // The home intent is launched into a new task. Finishing afterwards keeps the lock
            // screen off the back stack.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
            finish();
            return true;
        }
        // Every other key keeps its default handling.
        return super.onKeyDown(keyCode, event);
    }
}

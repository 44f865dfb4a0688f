/*
 * Shows the pomo-finished message with the duration that WearPomoSettingUtility returns for type
 * 3; the done button sets the running type to 4, opens MainActivity and finishes this screen.
 */
package com.dorleto.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorleto.R;
import com.dorleto.utils.WearPomoSettingUtility;

/**
 * Shows the finished pomo; its button sets the timer idle (type 4) and goes back to the main screen.
 */
public class FinishActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish);
        ((TextView) findViewById(R.id.finish_text)).setText(
                getString(R.string.wear_pomo_finished, WearPomoSettingUtility.getDurationByType(3)));
        findViewById(R.id.finish_done_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WearPomoSettingUtility.setRunningType(4);
                startActivity(new Intent(FinishActivity.this, MainActivity.class));
                // Finishing takes this screen off the back stack, so Back from the main screen
                // doesn't return here.
                finish();
            }
        });
    }
}

/*
 * Hosts the alarm sound settings fragment in the shared settings layout and saves the ringtone the
 * user picks. The fragment starts the system ringtone picker, and its result comes back to this
 * activity's onActivityResult. That method writes the picked URI into AlarmSettings.
 */
package com.dorleto.ui.activities.settings;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import com.dorleto.R;
import com.dorleto.setting.AlarmSettings;
import com.dorleto.ui.activities.base.BaseActivity;
import com.dorleto.views.ActivityStyler;

public class AlarmSoundsSettingActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ActivityStyler.setupToolbar(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_holder, new AlarmSoundsSettingFragment())
                .commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 123: request code of the ringtone picker
        if (requestCode == 123 && data != null) {
            // The ringtone picker returns the chosen sound's URI in this extra. It is null when
            // the user picks no sound.
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (uri != null) {
                AlarmSettings.setAlarmSound(uri.toString());
            } else {
                // An absent URI is stored as an empty string rather than left untouched. A "no
                // sound" choice therefore replaces any earlier alarm sound.
                AlarmSettings.setAlarmSound("");
            }
        } else {
            // Results with another request code, or with no data Intent, are passed on to the base
            // class so other handlers still receive them.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

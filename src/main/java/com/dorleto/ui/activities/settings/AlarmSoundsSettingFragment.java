/*
 * Loads the alarm preferences from XML and makes the sound entry launch the system ringtone
 * picker, with the current alarm sound preselected.
 */
package com.dorleto.ui.activities.settings;

import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.dorleto.R;
import com.dorleto.setting.AlarmSettings;

/**
 * The alarm at the end of a pomo or break: on or off, its sound, its stream. The sound entry opens
 * the ringtone picker for the activity (request 123), which saves the picked sound.
 */
public class AlarmSoundsSettingFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.alarm_sounds_settings);
        // The picker offers both notification and alarm sounds plus a silent choice. It is started
        // from the activity, so its result arrives in the activity's onActivityResult under
        // request 123, not in this fragment. Returning true marks the click as handled.
        findPreference("pref_alarm_sound").setOnPreferenceClickListener(preference -> {
            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
                    .putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
                            RingtoneManager.TYPE_NOTIFICATION | RingtoneManager.TYPE_ALARM)
                    .putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true)
                    .putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, AlarmSettings.getAlarmUri());
            getActivity().startActivityForResult(intent, 123);
            return true;
        });
    }
}

/*
 * Loads the duration preferences and gives the pomo and break seek bars the support fragment
 * manager that they show their pickers with.
 */
package com.dorleto.ui.activities.settings;

import android.os.Bundle;
import android.support.v14.preference.PreferenceFragment;
import android.support.v4.app.FragmentActivity;

import com.dorleto.R;
import com.dorleto.setting.SeekBarPreference;

/**
 * The pomo and break lengths and the counting-up break. A platform fragment (DurationSettingActivity
 * adds it through getFragmentManager()); the seek bars' number pickers use the activity's support
 * fragment manager.
 */
public class DurationSettingFragment extends PreferenceFragment {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.duration_settings);
        // This fragment's own manager is the platform one, so the host's support manager is passed
        // in instead. The cast requires the host to be a FragmentActivity.
        for (String key : new String[]{"pref_pomo_duration", "pref_break_duration"}) {
            ((SeekBarPreference) findPreference(key)).setFragmentManager(
                    ((FragmentActivity) getActivity()).getSupportFragmentManager());
        }
    }
}

/*
 * Builds the ticking sound page entirely from the working_sounds_settings preference XML; no code
 * adds to it.
 */
package com.dorleto.ui.activities.settings;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.dorleto.R;

/**
 * The ticking sound while a pomo runs. WorkingSoundsSettingActivity's screen.
 */
public class WorkingSoundsSettingFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.working_sounds_settings);
    }
}

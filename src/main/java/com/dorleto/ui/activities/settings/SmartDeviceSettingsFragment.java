/*
 * Builds the smart device page entirely from the smart_device_settings preference XML; no code
 * adds to it.
 */
package com.dorleto.ui.activities.settings;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.dorleto.R;

/**
 * Android Wear on or off. A page of SimpleSettingActivity.
 */
public class SmartDeviceSettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.smart_device_settings);
    }
}

package com.dorleto.ui.activities.settings;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

/**
 * A page of SimpleSettingActivity. Its preferences come with the settings screens (issue 12); until
 * then the page is empty.
 */
public class SmartDeviceSettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }
}

/*
 * Builds the sync page entirely from the sync_settings preference XML; no code adds to it.
 */
package com.dorleto.ui.activities.settings;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.dorleto.R;

/**
 * The server choice the ping screen follows. A page of SimpleSettingActivity.
 */
public class SyncSettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.sync_settings);
    }
}

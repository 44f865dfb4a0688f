/*
 * Builds the help page entirely from the help_settings preference XML, with no behaviour added in
 * code.
 */
package com.dorleto.ui.activities.settings;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.dorleto.R;

/**
 * Help: feedback, the licences, the server ping. SimpleSettingActivity's help and update pages and
 * HelpSettingActivity's screen.
 */
public class HelpUpdateFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.help_settings);
    }
}

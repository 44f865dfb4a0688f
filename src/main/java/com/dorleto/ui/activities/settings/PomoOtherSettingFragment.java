/*
 * Builds this settings page entirely from the pomo_other_settings preference XML, with no
 * behaviour added in code.
 */
package com.dorleto.ui.activities.settings;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.dorleto.R;

/**
 * Giving up, the screen, notifications, pop-ups, blocking apps and the lock screen.
 * PomoOtherSettingActivity's screen.
 */
public class PomoOtherSettingFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.pomo_other_settings);
    }
}

/*
 * Builds the account page entirely from the account_settings preference XML; the code adds no
 * entries or behaviour.
 */
package com.dorleto.ui.activities.settings;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.dorleto.R;

/**
 * The account: sign in, coupon, invite.
 * A page of SimpleSettingActivity and AccountSettingActivity's screen.
 */
public class AccountSettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.account_settings);
    }
}

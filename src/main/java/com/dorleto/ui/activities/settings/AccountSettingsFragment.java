package com.dorleto.ui.activities.settings;

import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.dorleto.R;
import com.dorleto.setting.AppSettings4;

/**
 * The account: sign in (logged out) or the account and sign out (logged in); coupon, invite.
 * A page of SimpleSettingActivity and AccountSettingActivity's screen.
 */
public class AccountSettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.account_settings);
        findPreference("account_sign_out").setOnPreferenceClickListener(preference -> {
            AppSettings4.signOut();
            updateAccount();
            return true;
        });
    }

    /** Also on coming back from the login screen. */
    @Override
    public void onResume() {
        super.onResume();
        updateAccount();
    }

    private void updateAccount() {
        boolean loggedIn = AppSettings4.isLoggedIn();
        findPreference("account_sign_in").setVisible(!loggedIn);
        Preference signOut = findPreference("account_sign_out");
        signOut.setVisible(loggedIn);
        signOut.setSummary(AppSettings4.getUsername());
    }
}

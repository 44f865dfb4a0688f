/*
 * Hosts the settings list in a screen with a toolbar. onCreate sets the layout and toolbar, then
 * places SettingsListFragment in the fragment holder. The fragment loads the settings XML and
 * points three entries at SimpleSettingActivity pages. The toolbar's up arrow closes the screen.
 */
package com.dorleto.ui.activities.settings;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.MenuItem;

import com.dorleto.R;
import com.dorleto.ui.activities.base.BaseActivity;
import com.dorleto.ui.activities.settings.custom.SimpleSettingActivity;
import com.dorleto.views.ActivityStyler;

/**
 * The settings list (opened from the running screen's menu and the main screen's settings page):
 * the general settings and an entry for each settings screen.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ActivityStyler.setupToolbar(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_holder, new SettingsListFragment())
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow arrives as android.R.id.home, and finishing returns to whichever screen
        // opened the settings.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class SettingsListFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            addPreferencesFromResource(R.xml.settings);
            // A preference with an intent starts that activity when tapped, so these entries open
            // the smart device, sync and update pages.
            findPreference("settings_smart_device").setIntent(
                    SimpleSettingActivity.createSmartDeviceIntent(getContext()));
            findPreference("settings_sync").setIntent(SimpleSettingActivity.createSyncIntent(getContext()));
            findPreference("settings_update").setIntent(
                    SimpleSettingActivity.createUpdateIntent(getContext()));
        }
    }
}

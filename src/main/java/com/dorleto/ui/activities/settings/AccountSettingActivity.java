/*
 * Shows the account settings screen by putting an AccountSettingsFragment into the shared settings
 * layout under a styled toolbar. The toolbar's home item closes the activity.
 */
package com.dorleto.ui.activities.settings;

import android.os.Bundle;
import android.view.MenuItem;

import com.dorleto.R;
import com.dorleto.ui.activities.base.BaseActivity;
import com.dorleto.views.ActivityStyler;

/**
 * Screen for AccountSettingsFragment in the shared activity_settings layout.
 */
public class AccountSettingActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ActivityStyler.setupToolbar(this);
        // This runs after setContentView because fragment_holder only exists once the layout is
        // inflated. Replace swaps out anything already in that container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_holder, new AccountSettingsFragment())
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home (up) only finishes this activity, so the user returns to whatever screen
            // launched it. Returning true marks the item handled, and every other item falls
            // through to the base class.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}

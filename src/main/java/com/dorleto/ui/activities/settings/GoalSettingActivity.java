/*
 * Shows the goal settings screen by putting a GoalSettingsFragment into the shared settings layout
 * under a toolbar styled by ActivityStyler. Pressing the toolbar's home item closes the activity.
 */
package com.dorleto.ui.activities.settings;

import android.os.Bundle;
import android.view.MenuItem;

import com.dorleto.R;
import com.dorleto.ui.activities.base.BaseActivity;
import com.dorleto.views.ActivityStyler;

/**
 * Screen for GoalSettingsFragment in the shared activity_settings layout.
 */
public class GoalSettingActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ActivityStyler.setupToolbar(this);
        // The fragment transaction needs the inflated layout, because fragment_holder is the
        // container it replaces.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_holder, new GoalSettingsFragment())
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up navigation finishes this activity and returns true to consume the event. Any
            // other menu item is left to the base class.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}

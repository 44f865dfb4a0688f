/*
 * Shows the help screen by placing a HelpUpdateFragment in the shared settings layout, with a
 * toolbar styled by ActivityStyler. The home item on the toolbar closes the activity.
 */
package com.dorleto.ui.activities.settings;

import android.os.Bundle;
import android.view.MenuItem;

import com.dorleto.R;
import com.dorleto.ui.activities.base.BaseActivity;
import com.dorleto.views.ActivityStyler;

/**
 * Screen for HelpUpdateFragment in the shared activity_settings layout.
 */
public class HelpSettingActivity extends BaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ActivityStyler.setupToolbar(this);
        // This must come after setContentView, because fragment_holder only exists in the inflated
        // activity_settings layout.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_holder, new HelpUpdateFragment())
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home (up) just finishes the activity, going back to the caller. Other items are
            // handled by the base class.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

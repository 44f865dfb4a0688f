/*
 * Hosts the working sounds settings fragment in the shared settings layout under a toolbar styled
 * by ActivityStyler. Pressing the toolbar's home item closes the activity.
 */
package com.dorleto.ui.activities.settings;

import android.os.Bundle;
import android.view.MenuItem;

import com.dorleto.R;
import com.dorleto.ui.activities.base.BaseActivity;
import com.dorleto.views.ActivityStyler;

public class WorkingSoundsSettingActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ActivityStyler.setupToolbar(this);
        // This runs after setContentView so that fragment_holder is present as the container to
        // replace.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_holder, new WorkingSoundsSettingFragment())
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home (up) finishes this activity and returns true. Other items fall through to the
            // base class.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}

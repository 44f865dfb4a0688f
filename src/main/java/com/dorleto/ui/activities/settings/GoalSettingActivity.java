package com.dorleto.ui.activities.settings;

import android.os.Bundle;
import android.view.MenuItem;

import com.dorleto.R;
import com.dorleto.ui.activities.a.BaseActivity;
import com.dorleto.utils.g.ThemeHelper;
import com.dorleto.views.ToolbarHelper;

/**
 * Screen for GoalSettingFragment in the shared activity_settings layout.
 */
public class GoalSettingActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so whatever it sets is in place when the layout inflates.
        ThemeHelper.apply(this);
        setContentView(R.layout.activity_settings);
        ToolbarHelper.setup(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_holder, new GoalSettingFragment())
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean superValue;
        switch (item.getItemId()) {
            // The up arrow finishes the screen and consumes the event.
            case android.R.id.home:
                finish();
                superValue = true;
                break;
            default:
                superValue = super.onOptionsItemSelected(item);
                break;
        }
        return superValue;
    }

}

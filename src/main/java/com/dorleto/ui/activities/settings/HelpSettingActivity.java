package com.dorleto.ui.activities.settings;

import android.os.Bundle;
import android.view.MenuItem;

import com.dorleto.R;
import com.dorleto.ui.activities.a.BaseActivity;
import com.dorleto.utils.g.ThemeHelper;
import com.dorleto.views.ToolbarHelper;

/**
 * Screen for HelpSettingFragment in the shared activity_settings layout.
 */
public class HelpSettingActivity extends BaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.apply(this);
        setContentView(R.layout.activity_settings);
        ToolbarHelper.setup(this);
        // Uses replace rather than add, so after recreation the restored fragment is swapped for a
        // new one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_holder, new HelpSettingFragment())
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean superValue;
        switch (item.getItemId()) {
            // The up arrow closes the screen. Other items go to BaseActivity.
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

/*
 * Hosts one settings page chosen by an int extra: each static factory builds an Intent to this
 * activity carrying a page id, and on create setupPage maps that id to a PreferenceFragmentCompat
 * and a title, places the fragment in the fragment_holder container and sets the title. The
 * toolbar is set up after the layout is inflated and before the page is added.
 */
package com.dorleto.ui.activities.settings.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.dorleto.R;
import com.dorleto.ui.activities.base.BaseActivity;
import com.dorleto.ui.activities.settings.AccountSettingsFragment;
import com.dorleto.ui.activities.settings.GoalSettingsFragment;
import com.dorleto.ui.activities.settings.HelpUpdateFragment;
import com.dorleto.ui.activities.settings.SmartDeviceSettingsFragment;
import com.dorleto.ui.activities.settings.SyncSettingsFragment;
import com.dorleto.views.ActivityStyler;

public class SimpleSettingActivity extends BaseActivity {

    /**
     * Callers start the activity through these factories, since the extra key and the page ids are
     * private.
     */
    public static Intent createAccountIntent(Context context) {
        return new Intent(context, SimpleSettingActivity.class).putExtra(
                PAGE_INTENT, PAGE_ACCOUNT);
    }

    public static Intent createGoalIntent(Context context) {
        return new Intent(context, SimpleSettingActivity.class).putExtra(
                PAGE_INTENT, PAGE_GOAL);
    }

    public static Intent createHelpIntent(Context context) {
        return new Intent(context, SimpleSettingActivity.class).putExtra(PAGE_INTENT, PAGE_HELP);
    }

    public static Intent createSmartDeviceIntent(Context context) {
        return new Intent(context, SimpleSettingActivity.class).putExtra(
                PAGE_INTENT, PAGE_SMART_DEVICE);
    }

    public static Intent createSyncIntent(Context context) {
        return new Intent(context, SimpleSettingActivity.class).putExtra(PAGE_INTENT, PAGE_SYNC);
    }

    public static Intent createUpdateIntent(Context context) {
        return new Intent(context, SimpleSettingActivity.class).putExtra(PAGE_INTENT, PAGE_UPDATE);
    }

    /**
     * Page ids are the int values switched on in setupPage; each factory writes exactly one of
     * them under this key.
     */
    private final static String PAGE_INTENT = "page_intent";
    private final static int PAGE_ACCOUNT = 0;
    private final static int PAGE_GOAL = 1;
    private final static int PAGE_HELP = 2;
    private final static int PAGE_SMART_DEVICE = 3;
    private final static int PAGE_UPDATE = 4;
    private final static int PAGE_SYNC = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ActivityStyler.setupToolbar(this);

        setupPage();
    }

    private void setupPage() {
        PreferenceFragmentCompat targetPage = null;
        String targetTitle = null;
        // A missing extra reads as 0, so an Intent without it opens the account page.
        switch (getIntent().getIntExtra(PAGE_INTENT, 0)) {
            case PAGE_ACCOUNT:
                targetPage = new AccountSettingsFragment();
                targetTitle = getString(R.string.core_common_account);
                break;
            case PAGE_GOAL:
                targetPage = new GoalSettingsFragment();
                targetTitle = getString(R.string.core_common_goal);
                break;
            case PAGE_HELP:
                targetPage = new HelpUpdateFragment();
                targetTitle = getString(R.string.core_settings_help);
                break;
            case PAGE_SMART_DEVICE:
                targetPage = new SmartDeviceSettingsFragment();
                targetTitle = getString(R.string.core_settings_smart_device);
                break;
            // Same fragment class as the help page; only the title differs.
            case PAGE_UPDATE:
                targetPage = new HelpUpdateFragment();
                targetTitle = getString(R.string.core_settings_update);
                break;
            case PAGE_SYNC:
                targetPage = new SyncSettingsFragment();
                targetTitle = getString(R.string.core_settings_sync_settings);
                break;
        }


        // Runs on every onCreate, including after recreation, so a new fragment takes the place of
        // any the manager restored.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_holder, targetPage)
                .commit();
        // The title is set on the activity itself, from the string picked in the switch, not by
        // the fragment.
        setTitle(targetTitle);
    }


}

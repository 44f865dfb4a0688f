/*
 * Every screen built on this applies the saved light or dark theme first, before super.onCreate
 * sets up the window and before any views are inflated.
 */
package com.dorleto.ui.activities.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dorleto.utils.theme.ActivityThemeHelper;

/**
 * Base of the app's screens: an AppCompat (so support FragmentActivity) screen that takes the
 * light or dark theme from the settings before its views are made.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
    }
}

package com.dorleto.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.dorleto.R;

/**
 * The phone app's main screen: the process bar on top, the pages in the view pager and the bottom
 * bar beneath them.
 */
public class MainActivity extends AppCompatActivity {

    private ViewPager viewPager;

    public static Intent newIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_phone);
        viewPager = (ViewPager) findViewById(R.id.main_view_pager);
    }
}

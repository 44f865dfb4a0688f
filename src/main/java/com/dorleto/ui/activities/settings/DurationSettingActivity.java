/*
 * Hosts the duration settings fragment in the shared settings layout. If Android Wear is enabled
 * in GeneralSettings at creation, it also builds a Wearable API client. That client lives as long
 * as the activity and is disconnected in onDestroy. As with the other settings screens, the
 * toolbar's home item closes the activity.
 */
package com.dorleto.ui.activities.settings;

import android.os.Bundle;
import android.view.MenuItem;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;
import com.dorleto.R;
import com.dorleto.setting.GeneralSettings;
import com.dorleto.ui.activities.base.BaseActivity;
import com.dorleto.views.ActivityStyler;

public class DurationSettingActivity extends BaseActivity {
    /**
     * connection to wearable device(Android Wear)
     */
    private GoogleApiClient googleApiClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ActivityStyler.setupToolbar(this);
        // This screen uses the framework getFragmentManager rather than the support manager the
        // other settings screens use. DurationSettingFragment must therefore be a platform
        // Fragment.
        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_holder, new DurationSettingFragment())
                .commit();
        // The Wear setting is read only once, here. If it is off, googleApiClient stays null for
        // the activity's whole life, which is why onDestroy checks for null.
        if (GeneralSettings.isAndroidWearEnabled()) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(Wearable.API)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(Bundle bundle) {

                        }

                        @Override
                        public void onConnectionSuspended(int i) {

                        }
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {

                        }
                    })
                    .build();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers activities created while Wear was disabled, since no client was
        // built for them.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home (up) only finishes the activity and returns true. Every other item goes to the base
        // class.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

/*
 * Shows the licence list read from a bundled XML resource in a LicenseView, and closes when the
 * toolbar's home button is pressed.
 */
package com.dorleto.ui.activities;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;

import com.larswerkman.licenseview.LicenseView;
import com.dorleto.R;
import com.dorleto.ui.activities.base.BaseActivity;
import com.dorleto.views.ActivityStyler;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class LicenseActivity extends BaseActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_license);

    ActivityStyler.setupToolbar(this);

    LicenseView view = findViewById(R.id.licenseview);
    try {
      // A missing or unreadable resource is caught and ignored, so the screen still opens.
      view.setLicenses(R.xml.licenses);
    } catch (Resources.NotFoundException | XmlPullParserException | IOException e) {
    }
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Finishes this activity rather than navigating to a declared parent.
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}

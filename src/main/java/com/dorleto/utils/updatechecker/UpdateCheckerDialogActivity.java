/*
 * Shows an update-available dialog over an empty layout and fills it from the launching intent's
 * extras: version, log, build, is_silence_check, force and url. Download starts UpdateService with
 * the url, and later just closes; both finish through closeDialog, which records the build as
 * skipped only when the skip box is ticked. In a forced update the negative button becomes
 * offline, which always records the build as skipped, tells the update listener held by
 * GlobalContext, if one is set, and finishes. Every path ends in finish(), and onDestroy dismisses
 * a dialog that is still showing.
 */
package com.dorleto.utils.updatechecker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorleto.R;
import com.dorleto.setting.UpdateSettings;
import com.dorleto.utils.GlobalContext;
import com.dorleto.utils.theme.ActivityThemeHelper;

public class UpdateCheckerDialogActivity extends Activity {

  private MaterialDialog dialog;
  private CheckBox skipCheckBox;
  /**
   * The build extra, default 0, is the value passed to UpdateSettings.setSkippedBuild; it is only
   * read from the intent when the custom view exists.
   */
  private int buildNumber = 0;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ActivityThemeHelper.applyTheme(this);

    setContentView(R.layout.empty);
    final boolean force = getIntent().getBooleanExtra("force", false);
    // Read once here and captured by the offline listener, so onOfflineClick receives this same
    // version string.
    final String versionName = getIntent().getStringExtra("version");

    MaterialDialog.Builder builder
            = new MaterialDialog.Builder(this)
            .customView(R.layout.dialog_view_update_check, true)
            .title(R.string.android_ota_new_update_available)
            .positiveText(R.string.android_ota_download_now)
            .negativeText(R.string.core_common_later)
            .onPositive(UpdateDownloadClickListener.create(this))
            .onNegative(UpdateLaterClickListener.create(this))
            // Back or a tap outside closes the dialog and, with it, this otherwise empty screen.
            .cancelListener(d -> finish());

    if (force) {
      // Forced updates pass the offline string and listener through the same negativeText and
      // onNegative calls used for the later button. They cannot be cancelled: only download or
      // offline closes them.
      builder.negativeText(R.string.android_ota_offline).onNegative(UpdateOfflineClickListener.create(this, versionName))
              .cancelable(false);
    }

    dialog = builder.build();


    // If the custom view is null nothing is shown, buildNumber stays 0 and skipCheckBox stays null.
    if (dialog.getCustomView() != null) {
      TextView msgTextView = dialog.getCustomView().findViewById(R.id.tv_update_msg);
      TextView versionTextView = dialog.getCustomView().findViewById(R.id.tv_update_version_name);

      String log = getIntent().getStringExtra("log");
      buildNumber = getIntent().getIntExtra("build", 0);

      versionTextView.setText(versionName);
      msgTextView.setText(log);

      skipCheckBox = dialog.getCustomView().findViewById(R.id.cb_skip_this_version);
      // Missing extra counts as true, so the skip box is shown unless the intent sets it to false.
      boolean isAutoCheck = getIntent().getBooleanExtra("is_silence_check", true);
      skipCheckBox.setVisibility(isAutoCheck ? View.VISIBLE : View.GONE);
      // A forced update hides the box whatever the extra says, so closeDialog's skip check cannot
      // be ticked here.
      if (force) {
        skipCheckBox.setVisibility(View.GONE);
      }

      dialog.show();
    }

  }

  /**
   * Starts the download service before closeDialog, which may record the build as skipped and then
   * finishes the activity.
   */
  final void onDownloadClick(MaterialDialog dialog, DialogAction which) {
    startUpdateService();
    this.closeDialog();
  }

  final void onLaterClick(MaterialDialog dialog, DialogAction which) {
    this.closeDialog();
  }

  /**
   * Unlike closeDialog, this records the skipped build whatever the checkbox state.
   */
  final void onOfflineClick(String version, MaterialDialog dialog, DialogAction which) {

    // Skip this version when the update is offline.
    UpdateSettings.setSkippedBuild(buildNumber);

    // With no listener set, offline only records the skip and finishes.
    if (GlobalContext.getUpdateListener() != null) {
      GlobalContext.getUpdateListener().onUpdateAction(version, getIntent());
    }
    finish();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Dismissing here keeps the dialog window from outliving the activity when it finishes or is
    // destroyed while showing.
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }

  }

  private void startUpdateService() {
    Intent intent = new Intent(this.getApplicationContext(), UpdateService.class);
    // The url extra is forwarded as is; if the launch intent lacked it, the service receives null.
    intent.putExtra("url", getIntent().getStringExtra("url"));
    startService(intent);
  }

  private void closeDialog() {
    if (skipCheckBox.isChecked()) {
      UpdateSettings.setSkippedBuild(buildNumber);
    }
    finish();
  }
}

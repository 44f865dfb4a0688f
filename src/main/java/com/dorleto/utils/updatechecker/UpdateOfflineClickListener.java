package com.dorleto.utils.updatechecker;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/** A forced update's offline button: UpdateCheckerDialogActivity.onOfflineClick with the version. */
final class UpdateOfflineClickListener implements MaterialDialog.SingleButtonCallback {

    private final UpdateCheckerDialogActivity activity;
    private final String version;

    private UpdateOfflineClickListener(UpdateCheckerDialogActivity activity, String version) {
        this.activity = activity;
        this.version = version;
    }

    static MaterialDialog.SingleButtonCallback create(UpdateCheckerDialogActivity activity, String version) {
        return new UpdateOfflineClickListener(activity, version);
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        activity.onOfflineClick(version, dialog, which);
    }
}

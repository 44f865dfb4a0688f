package com.dorleto.utils.updatechecker;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/** The update dialog's download button: UpdateCheckerDialogActivity.onDownloadClick. */
final class UpdateDownloadClickListener implements MaterialDialog.SingleButtonCallback {

    private final UpdateCheckerDialogActivity activity;

    private UpdateDownloadClickListener(UpdateCheckerDialogActivity activity) {
        this.activity = activity;
    }

    static MaterialDialog.SingleButtonCallback create(UpdateCheckerDialogActivity activity) {
        return new UpdateDownloadClickListener(activity);
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        activity.onDownloadClick(dialog, which);
    }
}

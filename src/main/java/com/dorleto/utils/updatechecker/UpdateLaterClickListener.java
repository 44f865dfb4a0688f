package com.dorleto.utils.updatechecker;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/** The update dialog's later button: UpdateCheckerDialogActivity.onLaterClick. */
final class UpdateLaterClickListener implements MaterialDialog.SingleButtonCallback {

    private final UpdateCheckerDialogActivity activity;

    private UpdateLaterClickListener(UpdateCheckerDialogActivity activity) {
        this.activity = activity;
    }

    static MaterialDialog.SingleButtonCallback create(UpdateCheckerDialogActivity activity) {
        return new UpdateLaterClickListener(activity);
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        activity.onLaterClick(dialog, which);
    }
}

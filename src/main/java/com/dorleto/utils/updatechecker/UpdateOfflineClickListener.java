/*
 * Builds a button callback that captures the version when the dialog is made. On a press it passes
 * that version, the dialog and the button to onOfflineClick.
 */
package com.dorleto.utils.updatechecker;

import com.afollestad.materialdialogs.MaterialDialog;

/** A forced update's offline button: UpdateCheckerDialogActivity.onOfflineClick with the version. */
final class UpdateOfflineClickListener {

    private UpdateOfflineClickListener() {
    }

    static MaterialDialog.SingleButtonCallback create(UpdateCheckerDialogActivity activity, String version) {
        return (dialog, which) -> activity.onOfflineClick(version, dialog, which);
    }
}

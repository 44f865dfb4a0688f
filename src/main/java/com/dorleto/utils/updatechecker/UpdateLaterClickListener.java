/*
 * Adapts UpdateCheckerDialogActivity.onLaterClick to a MaterialDialog button callback by method
 * reference, so pressing later calls the activity directly.
 */
package com.dorleto.utils.updatechecker;

import com.afollestad.materialdialogs.MaterialDialog;

/** The update dialog's later button: UpdateCheckerDialogActivity.onLaterClick. */
final class UpdateLaterClickListener {

    private UpdateLaterClickListener() {
    }

    static MaterialDialog.SingleButtonCallback create(UpdateCheckerDialogActivity activity) {
        return activity::onLaterClick;
    }
}

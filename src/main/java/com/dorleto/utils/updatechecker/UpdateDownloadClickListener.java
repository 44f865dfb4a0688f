/*
 * Adapts UpdateCheckerDialogActivity.onDownloadClick to a MaterialDialog button callback by method
 * reference, so a press on the button calls straight into the activity.
 */
package com.dorleto.utils.updatechecker;

import com.afollestad.materialdialogs.MaterialDialog;

/** The update dialog's download button: UpdateCheckerDialogActivity.onDownloadClick. */
final class UpdateDownloadClickListener {

    private UpdateDownloadClickListener() {
    }

    static MaterialDialog.SingleButtonCallback create(UpdateCheckerDialogActivity activity) {
        return activity::onDownloadClick;
    }
}

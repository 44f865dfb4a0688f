/*
 * Builds and shows a MaterialDialog whose positive button starts LoginActivity from the given
 * activity. Its cancel button has no action of its own.
 */
package com.dorleto.utils.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorleto.R;
import com.dorleto.ui.activities.LoginActivity;

/** Asks the user to log in before a step that needs an account, and opens the login screen. */
public class LoginPrompt {

    private LoginPrompt() {
    }

    /**
     * Returns the dialog already on screen, so the caller can keep it and dismiss it later.
     */
    public static Dialog show(Activity activity) {
        return new MaterialDialog.Builder(activity)
                .content(R.string.utils_login_required)
                .positiveText(R.string.utils_login)
                .negativeText(android.R.string.cancel)
                .onPositive((dialog, which) -> activity.startActivity(
                        new Intent(activity, LoginActivity.class)))
                .show();
    }
}

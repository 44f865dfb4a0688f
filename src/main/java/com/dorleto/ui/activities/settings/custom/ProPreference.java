/*
 * A preference gated on two AppSettings checks read at attach time: with an upgrade available,
 * clicks open the pro dialog with the caller's callback; with neither access nor an upgrade, it is
 * disabled with the pro notice; otherwise it clicks as usual.
 */
package com.dorleto.ui.activities.settings.custom;

import android.content.Context;
import android.support.v7.preference.Preference;
import android.util.AttributeSet;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorleto.R;
import com.dorleto.setting.AppSettings;
import com.dorleto.utils.dialog.DialogUtils;

public class ProPreference extends Preference {
    private MaterialDialog.SingleButtonCallback dialogCallback;

    /**
     * This holds isProUpgradeAvailable(), not pro access. It stays false until onAttached() has run, so
     * earlier clicks take the default path.
     */
    private boolean isPro;

    public ProPreference(Context context) {
        super(context);
    }

    public ProPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        applyProLock();
    }

    /**
     * Stored as given and passed to showProDialog on each upgrade-path click, so set it before the
     * user can click.
     */
    public void setDialogCallback(MaterialDialog.SingleButtonCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
    }

    private void applyProLock() {
        isPro = AppSettings.isProUpgradeAvailable();
        // Example: no access and no upgrade disables it; no access with an upgrade leaves it
        // enabled so onClick can show the dialog.
        if (!AppSettings.hasProAccess() && !isPro) {
            setEnabled(false);
            setSummary(R.string.core_messages_pro_notice);
        }

    }

    @Override
    public void onClick() {
        if (isPro) {
            DialogUtils.showProDialog(getContext(), dialogCallback);
        } else {
            super.onClick();
        }

    }

}

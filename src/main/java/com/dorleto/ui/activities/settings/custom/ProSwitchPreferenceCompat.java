/*
 * A switch gated on two AppSettings checks read at attach time: with an upgrade available, clicks
 * open the pro dialog instead of toggling; with neither access nor an upgrade, showProNotice turns
 * it off and disables it; otherwise it toggles as usual.
 */
package com.dorleto.ui.activities.settings.custom;

import android.content.Context;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.util.AttributeSet;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorleto.R;
import com.dorleto.setting.AppSettings;
import com.dorleto.utils.dialog.DialogUtils;

public class ProSwitchPreferenceCompat extends SwitchPreferenceCompat {

    private MaterialDialog.SingleButtonCallback dialogCallback;

    /**
     * This holds isProUpgradeAvailable(), not pro access, and stays false until onAttached() has run.
     */
    private boolean isPro;

    public ProSwitchPreferenceCompat(Context context) {
        super(context);
    }

    public ProSwitchPreferenceCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProSwitchPreferenceCompat(
            Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        applyProLock();
    }

    public void setDialogCallback(MaterialDialog.SingleButtonCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
    }

    private void applyProLock() {
        isPro = AppSettings.isProUpgradeAvailable();
        if (!AppSettings.hasProAccess() && !isPro) {
            showProNotice();
        }

    }

    @Override
    public void onClick() {
        // The branch uses the value cached in onAttached, so a later change in upgrade
        // availability is not seen until the next attach.
        if (isPro) {
            DialogUtils.showProDialog(getContext(), dialogCallback);
        } else {
            super.onClick();
        }

    }

    /**
     * Runs the base click directly, skipping the upgrade dialog branch in onClick().
     */
    public void performDefaultClick() {
        super.onClick();
    }

    /**
     * Public so other code can apply the same lock; unchecking also moves the stored value to off,
     * and disabling keeps clicks from reaching onClick.
     */
    public void showProNotice() {
        setChecked(false);
        setEnabled(false);
        setSummary(R.string.core_messages_pro_notice);
    }

}

/*
 * A SeekBarPreference with two pro gates applied at bind time: when an upgrade is available,
 * touches on the seek bar and units view open the pro dialog instead of moving the value; when
 * there is neither access nor an upgrade, the preference is disabled with the pro notice summary.
 */
package com.dorleto.ui.activities.settings.custom;

import android.content.Context;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorleto.R;
import com.dorleto.setting.AppSettings;
import com.dorleto.setting.SeekBarPreference;
import com.dorleto.utils.dialog.DialogUtils;

public class ProSeekBarPreference extends SeekBarPreference {

    private MaterialDialog.SingleButtonCallback dialogCallback;
    /**
     * Last dialog opened by the touch listener, kept so repeated touches do not stack dialogs
     * while one is still showing.
     */
    private MaterialDialog proDialog;



    public ProSeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProSeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        if (AppSettings.isProUpgradeAvailable()) {
            seekBar.setOnTouchListener(touchListener);
            unitsView.setOnTouchListener(touchListener);
        }
        updateTextWidth();

    }


    private View.OnTouchListener touchListener = (view, motionEvent) -> {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (proDialog == null || !proDialog.isShowing()) {
                proDialog = DialogUtils.showProDialog(getContext(), dialogCallback);
            }
        }
        // Returns true for every event, so the seek bar and units view never handle the touch
        // themselves and the value cannot change.
        return true;
    };


    public void setDialogCallback(MaterialDialog.SingleButtonCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
    }

    private void updateTextWidth() {
        if (!AppSettings.hasProAccess() && !AppSettings.isProUpgradeAvailable()) {
            showPickerDialog();
        }
    }

    public void showPickerDialog() {
        setEnabled(false);
        setSummary(R.string.core_messages_pro_notice);
    }

}

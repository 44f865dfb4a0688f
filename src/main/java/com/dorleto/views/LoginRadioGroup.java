/*
 * Styles the children of a radio group as a segmented control. The first child gets a left-end
 * background, the last a right-end one and any in between a centre one. The end pieces use dark
 * variants under the dark theme unless forceLight is set, and the centre piece is shared by both
 * themes. Styling runs once after inflation and again whenever applyLightTheme is called.
 */
package com.dorleto.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.dorleto.R;
import com.dorleto.setting.AppSettings;

public class LoginRadioGroup extends RadioGroup {
    /**
     * Once applyLightTheme sets this, it is never cleared, so later restyling stays light.
     */
    private boolean forceLight = false;

    public LoginRadioGroup(Context context) {
        super(context);
    }

    public LoginRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        updateBackgrounds();
    }

    public void applyLightTheme() {
        forceLight = true;
        updateBackgrounds();
    }

    private void updateBackgrounds() {
        int count = super.getChildCount();

        if (!AppSettings.isDarkTheme() || forceLight) {

            // Groups with zero or one child are left unstyled. With two children the loop body
            // never runs; with three, the children get left, centre and right.
            if (count > 1) {
                super.getChildAt(0).setBackgroundResource(R.drawable.segment_radio_left);
                for (int i = 1; i < count - 1; i++) {
                    super.getChildAt(i).setBackgroundResource(R.drawable.segment_radio_center);
                }
                super.getChildAt(count - 1).setBackgroundResource(R.drawable.segment_radio_right);
            }

        } else {

            if (count > 1) {
                super.getChildAt(0).setBackgroundResource(R.drawable.segment_radio_left_dark);
                for (int i = 1; i < count - 1; i++) {
                    super.getChildAt(i).setBackgroundResource(R.drawable.segment_radio_center);
                }
                super.getChildAt(count - 1).setBackgroundResource(R.drawable.segment_radio_right_dark);
            }

        }

    }
}

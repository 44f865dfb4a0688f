/*
 * Radio group that gives its first and last buttons left and right segment backgrounds, taken from
 * the dark or light set according to the current theme setting.
 */
package com.dorleto.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.dorleto.R;
import com.dorleto.setting.AppSettings;

public class CustomRadioGroup extends RadioGroup {


  public CustomRadioGroup(Context context) {
    super(context);
  }

  public CustomRadioGroup(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Runs once after inflation, when the XML children exist; with fewer than two children nothing
    // changes, and middle children keep their own backgrounds.
    updateBackgrounds();
  }


  private void updateBackgrounds() {
    final int childCount = super.getChildCount();
    if (AppSettings.isDarkTheme()) {
      if (childCount > 1) {
        super.getChildAt(0).setBackgroundResource(R.drawable.segment_radio_left_dark);
        super.getChildAt(childCount - 1).setBackgroundResource(R.drawable.segment_radio_right_dark);
      }
    } else {
      if (childCount > 1) {
        super.getChildAt(0).setBackgroundResource(R.drawable.segment_radio_left);
        super.getChildAt(childCount - 1).setBackgroundResource(R.drawable.segment_radio_right);
      }
    }
  }
}

/*
 * Records the left, top and right system window insets into a four-slot array exposed by getInsets
 * and zeroes them, so only the bottom inset reaches LinearLayout's own fitting. API 19 records
 * through fitSystemWindows and API 20 and above through onApplyWindowInsets.
 */
package com.dorleto.views.customlayout;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.LinearLayout;

public final class CustomInsetsLinearLayout extends LinearLayout {

  /**
   * Slots hold left, top and right in that order; slot 3 is never written and stays 0.
   */
  private int[] systemInsets;

  public CustomInsetsLinearLayout(Context context) {
    super(context);
    systemInsets = new int[4];
  }

  public CustomInsetsLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    systemInsets = new int[4];
  }

  public CustomInsetsLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    systemInsets = new int[4];
  }

  /**
   * Returns the live array, so a caller holding it sees values recorded after later inset passes.
   */
  public final int[] getInsets() {
    return systemInsets;
  }

  @Override
  protected final boolean fitSystemWindows(Rect insets) {
    // Below API 19 the insets pass through and the array stays zeros. From API 20
    // onApplyWindowInsets records them, and its super call reaches here with left, top and right
    // already zeroed, so only API 19 records here.
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
      this.systemInsets[0] = insets.left;
      this.systemInsets[1] = insets.top;
      this.systemInsets[2] = insets.right;
      insets.left = 0;
      insets.top = 0;
      insets.right = 0;
    }

    return super.fitSystemWindows(insets);
  }

  @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
  @Override
  public final WindowInsets onApplyWindowInsets(WindowInsets insets) {
    // The call is only made from API 20 up, and this check keeps the body from running on older
    // releases.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
      this.systemInsets[0] = insets.getSystemWindowInsetLeft();
      this.systemInsets[1] = insets.getSystemWindowInsetTop();
      this.systemInsets[2] = insets.getSystemWindowInsetRight();
      // The bottom inset is kept, so the super call applies only bottom padding or consumption.
      insets = insets.replaceSystemWindowInsets(0, 0, 0, insets.getSystemWindowInsetBottom());
      insets = super.onApplyWindowInsets(insets);
    }

    return insets;
  }
}

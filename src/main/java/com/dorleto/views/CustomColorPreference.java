/*
 * Preference whose summary text color can be set at any time: the color is stored and reapplied on
 * each bind, because the summary TextView is only reachable once a view holder is bound.
 */
package com.dorleto.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dorleto.ui.activities.settings.custom.CustomIconPreference;

public class CustomColorPreference extends CustomIconPreference {
  public static final int AMBER = Color.parseColor("#F9A825");
  public static final int RED = Color.parseColor("#F44336");
  public static final int GREEN = Color.parseColor("#4CAF50");

  private TextView summaryView;
  private int summaryColor = Color.BLACK;

  public CustomColorPreference(Context context,
      AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public CustomColorPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void onBindViewHolder(PreferenceViewHolder holder) {
    super.onBindViewHolder(holder);
    summaryView = (TextView) holder.findViewById(android.R.id.summary);
    setSummaryColor(summaryColor);
  }

  public void setSummaryColor(int color) {
    summaryColor = color;
    applySummaryColor(summaryColor);
  }

  /**
   * Before the first bind summaryView is null, so a call only stores the color and the next bind
   * applies it.
   */
  private void applySummaryColor(int color) {
    if (summaryView != null) {
      summaryView.setTextColor(color);
    }
  }
}

/*
 * Binds StatisticsFragment's two radio buttons and its finished text view from the given view, and
 * clears them again on unbind.
 */
package com.dorleto.ui;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorleto.R;

public class StatisticsFragment_ViewBinding implements Unbinder {
  private StatisticsFragment target;

  public StatisticsFragment_ViewBinding(StatisticsFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so a layout without
    // these views fails here at bind time.
    target.radioPomo = Utils.findRequiredViewAsType(source, R.id.radio_pomo, "field 'radioPomo'", RadioButton.class);
    target.radioTodo = Utils.findRequiredViewAsType(source, R.id.radio_todo, "field 'radioTodo'", RadioButton.class);
    target.finishedTv = Utils.findRequiredViewAsType(source, R.id.finished_tv, "field 'finishedTv'", TextView.class);
  }

  @Override
  public void unbind() {
    StatisticsFragment target = this.target;
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioPomo = null;
    target.radioTodo = null;
    target.finishedTv = null;
  }
}

/*
 * A SwitchPreference that shows a CustomSwitch from its own widget layout and keeps the value in
 * its own checked field rather than in the parent's. onBindView syncs the widget to that field and
 * listens for toggles. A toggle goes to the change listener first: if it refuses, the widget is
 * flipped back; if it accepts, setChecked persists and notifies, then any click listener runs.
 * Enabled state and dependency changes are pushed to the widget when one is bound.
 */
package com.dorleto.views;

import android.content.Context;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;

import com.dorleto.R;
import com.rey.material.widget.Switch;

public class CustomSwitchPreference extends SwitchPreference {

  private CustomSwitch switchWidget;
  /**
   * isChecked returns this field, so setChecked is the only way the value changes.
   */
  private boolean checked = false;
  /**
   * Lets the first setChecked persist even when the value equals the default false.
   */
  private boolean initialized;

  public CustomSwitchPreference(Context context) {
    super(context, null);
    initWidgetLayout();
  }

  public CustomSwitchPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    initWidgetLayout();
  }

  public CustomSwitchPreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initWidgetLayout();
  }

  private void initWidgetLayout(){
    setWidgetLayoutResource(R.layout.custom_m_switch);
  }

  @Override
  public void onDependencyChanged(Preference dependency, boolean disableDependent) {
    super.onDependencyChanged(dependency, disableDependent);
    if (switchWidget != null) {
      switchWidget.setEnabled(isEnabled());
      if (!isEnabled()) {
        // When a dependency disables this preference, the widget is also turned off.
        switchWidget.setChecked(false);
      }
    }
  }

  @Override
  protected void onBindView(View view) {

    switchWidget = view.findViewById(R.id.prefrence_switch_id);
    if (switchWidget != null) {
      // The listener is cleared before the sync, so setting the widget from the stored value does
      // not run the change listener.
      switchWidget.setOnCheckedChangeListener(null);
      switchWidget.setChecked(checked);
      switchWidget.setEnabled(isEnabled());
      switchWidget.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(Switch view, boolean isChecked) {
          if (!callChangeListener(isChecked)) {
            // Listener didn't like it, change it back.
            view.setChecked(!isChecked);
          } else {

            // setChecked persists the value and updates dependents before the click listener runs,
            // so that listener sees the new state.
            setChecked(isChecked);
            if (getOnPreferenceClickListener() != null) {
              getOnPreferenceClickListener().onPreferenceClick(CustomSwitchPreference.this);
            }
          }

        }
      });
    }
    super.onBindView(view);
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    if (switchWidget != null) {
      switchWidget.setEnabled(enabled);
    }
  }

  /**
   * Retrieves the current Checked state of the Switch
   *
   * @return The current preference value.
   */
  @Override
  public boolean isChecked() {
    return checked;
  }

  @Override
  public void setChecked(boolean checkedState) {

    // Example: the first setChecked(false) has changed false and initialized false, so it stores
    // and persists without notifying; a second setChecked(false) does nothing; setChecked(true)
    // then persists and notifies.
    boolean changed = this.checked != checkedState;
    if (changed || !initialized) {
      this.checked = checkedState;
      initialized = true;
      persistBoolean(checkedState);
      if (changed) {
        // update dependents
        notifyDependencyChange(shouldDisableDependents());
        notifyChanged();
      }
    }
  }

  @Override
  public boolean shouldDisableDependents() {
    // A disabled preference always disables its dependents; otherwise, with the disable-dependents
    // state true, checked disables them, and with it false, unchecked does.
    return !isEnabled() || (getDisableDependentsState() ? checked : !checked);
  }
}

/*
 * A Preference that shows a SeekBar for an integer between minValue and maxValue and persists each
 * accepted value. The bar's progress is offset by minValue, so progress 0 means minValue, and
 * every conversion adds or subtracts it. A value set by a drag, by setProgressValue or by the
 * number picker goes through setProgress into onProgressChanged. That method clamps and snaps the
 * value, asks the change listeners, then persists it and updates the label. Binding moves the
 * single SeekBar into the layout and refreshes it. Depending on showUnits, the label shows either
 * a pomo count or a duration in minutes.
 */
package com.dorleto.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.app.FragmentManager;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.dorleto.R;
import com.dorleto.StyleableResources;
import com.dorleto.utils.DensityUtils;
import com.dorleto.utils.text.ResourceFormatter;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {
    private final String logTag = this.getClass().getName();
    private int maxValue = 100;
    private int minValue = 10;
    private int interval = 1;
    protected SeekBar seekBar;
    protected TextView unitsView;
    private int currentValue;
    private FragmentManager fragmentManager;
    private boolean showUnits = false;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSeekBar(context, attrs);
    }

    public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSeekBar(context, attrs);
    }

    /**
     * Converts a value to progress; with min 10, the value 25 gives progress 15, and this triggers
     * onProgressChanged.
     */
    public void setProgressValue(int value) {
        seekBar.setProgress(value - minValue);
    }

    private void initSeekBar(Context context, AttributeSet attrs) {
        // Attributes must be read first because setMax uses max minus min; for example, max 60 and
        // min 5 give a bar range of 0 to 55.
        readAttributes(attrs);
        // The bar is created once here and reused on every bind.
        seekBar = new SeekBar(context, attrs);
        seekBar.setMax(maxValue - minValue);
        seekBar.setOnSeekBarChangeListener(this);
        this.setLayoutResource(R.layout.seek_bar_preference);
    }

    private void readAttributes(AttributeSet attrs) {
        // The max comes from the styled attributes with a default of 100, while interval and min
        // come as raw strings from a custom namespace.
        TypedArray a = this.getContext().obtainStyledAttributes(attrs, StyleableResources.StyleableAttrs.SeekBarPreference);
        maxValue = a.getInt(1, 100);
        timber.log.Timber.d("max: %s, min: %s, ---> %s", maxValue, minValue,
                attrs.getAttributeValue("http://robobunny.com", "min") );
        try {
            // Both parses share one try block, so an invalid interval also skips the min parse and
            // leaves min at 10.
            String strInterval = attrs.getAttributeValue("http://robobunny.com", "interval");
            String strMinValue = attrs.getAttributeValue("http://robobunny.com", "min");

            if (strInterval != null)
                interval = Integer.parseInt(strInterval);
            if (strMinValue != null) {
                minValue = Integer.parseInt(strMinValue);
            }
        } catch (Exception e) {
            Log.e(logTag, "Invalid interval value", e);
        }
        a.recycle();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View view = holder.itemView;
        // The item view is cast to LinearLayout, so a different root in the layout would throw
        // here.
        LinearLayout container = (LinearLayout) view;
        unitsView = (TextView) view.findViewById(R.id.seekBarPrefUnitsRight);
        container.setOrientation(LinearLayout.VERTICAL);

        try {
            // A view can have only one parent, so when the bound layout changes the bar is
            // detached from its old container first. removeAllViews then clears whatever the new
            // container held.
            ViewParent oldContainer = seekBar.getParent();
            ViewGroup newContainer = (ViewGroup) view.findViewById(R.id.seekBarPrefBarContainer);
            if (oldContainer != newContainer) {
                if (oldContainer != null) {
                    ((ViewGroup) oldContainer).removeView(seekBar);
                }
                newContainer.removeAllViews();
                newContainer.addView(seekBar, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }

        } catch (Exception ex) {
            Log.e(logTag, "Error binding view: " + ex.toString());
        }

        // Binding only disables the bar. It is enabled again through setEnabled(boolean) or the
        // dependency callback.
        if (view != null && !view.isEnabled()) {
            seekBar.setEnabled(false);
        }

        updateView(view);
    }

    protected void updateView(View view) {

        try {
            // Brings the bar in line with the current value, which may have been restored before
            // any view existed.
            seekBar.setProgress(currentValue - minValue);

            // Tapping the units text opens a number picker for direct input
            unitsView.setOnClickListener(v -> {
                showPickerDialog();
            });

            updateTextWidth();
            updateUnitsText(currentValue);

        } catch (Exception e) {
            Log.e(logTag, "Error updating seek bar preference", e);
        }

    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    private void showPickerDialog() {

        // Without a FragmentManager set, tapping the units text does nothing.
        if (fragmentManager == null) {
            return;
        }

        final NumberPickerBuilder pickerBuilder = new NumberPickerBuilder();
        pickerBuilder.setFragmentManager(fragmentManager)
            .setStyleResId(R.style.BetterPickersDialogFragment)
            .setMaxNumber(new BigDecimal(maxValue))
            .setMinNumber(new BigDecimal(minValue))
            .addNumberPickerDialogHandler((reference, number, decimal, isNegative, fullNumber) -> {
                // The chosen number becomes progress, so snapping, the listener check and
                // persisting all happen in onProgressChanged.
                seekBar.setProgress(number.intValue() - minValue);
            })
            .show();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // With min 5 and interval 5, progress 7 gives 12; then 12/5 = 2.4, which rounds to 2,
        // giving 10. An interval of 1 skips snapping.
        int newValue = progress + minValue;

        if (newValue > maxValue) {
            newValue = maxValue;
        } else if (newValue < minValue) {
            newValue = minValue;
        } else if (interval != 1 && newValue % interval != 0) {
            newValue = Math.round(((float) newValue) / interval) * interval;
        }

        // If a listener rejects the value, the bar is reset to the current value. That reset calls
        // this method again with the old value.
        if (!callChangeListener(newValue)) {
            seekBar.setProgress(currentValue - minValue);
            return;
        }

        currentValue = newValue;
        updateUnitsText(newValue);
        // The value is persisted on every accepted change, including each step of a drag.
        persistInt(newValue);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Refreshes the preference only once, when the drag ends.
        notifyChanged();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray ta, int index) {
        // Uses 50 when the default attribute has no integer value.
        return ta.getInt(index, 50);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {

        if (restoreValue) {
            // The current field value, initially 0, is the fallback when nothing has been
            // persisted.
            currentValue = getPersistedInt(currentValue);
        } else {
            int temp = 0;
            try {
                // A default that is not an Integer is logged and replaced by 0, which is then
                // persisted.
                temp = (Integer) defaultValue;
            } catch (Exception ex) {
                Log.e(logTag, "Invalid default value: " + defaultValue.toString());
            }

            persistInt(temp);
            currentValue = temp;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Keeps the bar in step with the preference; binding alone can only disable it.
        seekBar.setEnabled(enabled);
    }

    @Override
    public void onDependencyChanged(Preference dependency, boolean disableDependent) {
        super.onDependencyChanged(dependency, disableDependent);

        // Disable movement of seek bar when the dependent is disabled
        if (seekBar != null) {
            seekBar.setEnabled(!disableDependent);
        }
    }

    public void setShowUnits(boolean showUnits) {
        this.showUnits = showUnits;
    }

    /**
     * A fixed label width stops the bar from changing width as the duration text changes.
     */
    private void updateTextWidth() {

        // The pomo count text keeps its natural width
        if (this.showUnits) {
            return;
        }

        // Measure a sample duration string
        Rect bounds = new Rect();
        Paint textPaint = unitsView.getPaint();
        // Uses the formatted text of a fixed 33-minute duration as the sample to measure, plus 6dp
        // of padding.
        String durationText = net.danlew.android.joda.DateUtils.formatDuration(getContext(),
                new org.joda.time.Duration(TimeUnit.MINUTES.toMillis(33))).toString();
        textPaint.getTextBounds(durationText, 0, durationText.length(), bounds);
        int width = bounds.width() + DensityUtils.dpToPx(6f);

        // Fix the units text to the measured width
        unitsView.setWidth(width);

    }

    private void updateUnitsText(int value) {

        if (this.showUnits) {
            // The count form puts the value in place of "__count__"; otherwise the value is
            // formatted as minutes, so 25 becomes 25-minute duration text.
            unitsView.setText(ResourceFormatter.format(R.string.android_settings_pomo_as_unit,
                    "__count__", String.valueOf(value)));
        } else {
            unitsView.setText(net.danlew.android.joda.DateUtils.formatDuration(getContext(), new org.joda.time.Duration(TimeUnit.MINUTES.toMillis(value))));
        }
    }

}

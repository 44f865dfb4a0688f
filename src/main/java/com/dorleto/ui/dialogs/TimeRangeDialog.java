/*
 * Shows two 24-hour time pickers for a start and an end, seeded from the millisecond times in the
 * arguments. On OK, both picked times are placed on the start's calendar day and passed to
 * setRange. setRange either warns and keeps the dialog open, or hands the range to the host
 * activity if that activity implements OnTimeRangeChangedListener.
 */
package com.dorleto.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dorleto.R;

import java.util.Calendar;

/**
 * Picks the start and end times of a pomo on the day of the given start. The screen that shows it
 * hears the new range, once it ends after it starts.
 */
public class TimeRangeDialog extends DialogFragment {

    public interface OnTimeRangeChangedListener {
        void onTimeRangeChanged(Calendar start, Calendar end);
    }

    /**
     * This only builds the dialog and its arguments; the caller is the one who shows it.
     */
    public static DialogFragment show(long startMillis, long endMillis) {
        Bundle args = new Bundle();
        args.putLong("start", startMillis);
        args.putLong("end", endMillis);
        TimeRangeDialog dialog = new TimeRangeDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar start = Calendar.getInstance();
        final Calendar end = Calendar.getInstance();
        start.setTimeInMillis(getArguments().getLong("start"));
        end.setTimeInMillis(getArguments().getLong("end"));
        final TimePicker startPicker = createPicker(start);
        final TimePicker endPicker = createPicker(end);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(createLabel(R.string.record_time_range_start));
        layout.addView(startPicker);
        layout.addView(createLabel(R.string.record_time_range_end));
        layout.addView(endPicker);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
            .setTitle(R.string.record_time_range_title).setView(layout)
            .setPositiveButton(android.R.string.ok, null)
            .setNegativeButton(android.R.string.cancel, null).create();
        // The OK handler is replaced once the dialog is shown, because getButton returns no button
        // before then. The default handler would dismiss the dialog on any click, while this one
        // keeps it open when the range is refused.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            .setOnClickListener(v -> {
                Calendar newStart = atTime(start, startPicker);
                // The end also uses the start's day, so a range cannot cross midnight. A start of
                // 23:00 and an end of 01:00 put the end before the start, and the range is
                // refused.
                Calendar newEnd = atTime(start, endPicker);
                if (!setRange(newStart, newEnd)) return;
                dialog.dismiss();
            }));
        return dialog;
    }

    /** Hands a range that ends after it starts to the screen; refuses any other. */
    public boolean setRange(Calendar start, Calendar end) {
        // Equal times are refused too, since after() is false for them. A valid range returns true
        // even when the host does not listen, so the dialog then closes without effect.
        if (!end.after(start)) {
            Toast.makeText(getActivity(), R.string.record_time_range_invalid, Toast.LENGTH_LONG)
                .show();
            return false;
        }
        if (getActivity() instanceof OnTimeRangeChangedListener) {
            ((OnTimeRangeChangedListener) getActivity()).onTimeRangeChanged(start, end);
        }
        return true;
    }

    private TimePicker createPicker(Calendar time) {
        TimePicker picker = new TimePicker(getActivity());
        picker.setIs24HourView(true);
        picker.setCurrentHour(time.get(Calendar.HOUR_OF_DAY));
        picker.setCurrentMinute(time.get(Calendar.MINUTE));
        return picker;
    }

    private TextView createLabel(int text) {
        TextView label = new TextView(getActivity());
        label.setText(text);
        return label;
    }

    private static Calendar atTime(Calendar day, TimePicker picker) {
        // Working on a clone leaves the passed calendar untouched. Seconds and milliseconds are
        // zeroed, so 09:30:45.500 becomes 09:30:00.000 before the picked hour and minute are
        // applied.
        Calendar time = (Calendar) day.clone();
        time.set(Calendar.HOUR_OF_DAY, picker.getCurrentHour());
        time.set(Calendar.MINUTE, picker.getCurrentMinute());
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        return time;
    }
}

/*
 * A DialogFragment that stacks a DatePicker over a TimePicker, both seeded from a copy of the
 * initial Calendar. OK hands the picked year, 0-based month, day, hour and minute to the listener;
 * cancel does nothing. setOptions must be called before the dialog is created to have any effect.
 */
package com.dorleto.views.calendar;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.dorleto.R;

import java.util.Calendar;

/**
 * Picks a day and a time of day, opening on the given date.
 */
public class CalendarPickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute);
    }

    private OnDateSetListener listener;
    private Calendar initial;
    private boolean timeShown = true;
    private boolean pastAllowed = true;

    public static CalendarPickerDialog newInstance(OnDateSetListener listener, Calendar initial) {
        CalendarPickerDialog dialog = new CalendarPickerDialog();
        dialog.listener = listener;
        // Cloned so that later changes to the caller's Calendar don't move the picker's starting
        // date.
        dialog.initial = (Calendar) initial.clone();
        return dialog;
    }

    /**
     * @param timeShown   1 shows the time picker too
     * @param pastAllowed 0 keeps days before today out
     */
    public CalendarPickerDialog setOptions(int timeShown, int pastAllowed) {
        // Only exactly 1 shows the time picker; any other value hides it. Any non-zero pastAllowed
        // allows past days.
        this.timeShown = timeShown == 1;
        this.pastAllowed = pastAllowed != 0;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(getActivity());
        datePicker.setId(R.id.todos_date_picker);
        datePicker.updateDate(initial.get(Calendar.YEAR), initial.get(Calendar.MONTH),
                initial.get(Calendar.DAY_OF_MONTH));
        if (!pastAllowed) {
            // The minimum is one second before now, so today stays pickable while earlier days are
            // blocked.
            datePicker.setMinDate(System.currentTimeMillis() - 1000);
        }
        final TimePicker timePicker = new TimePicker(getActivity());
        timePicker.setId(R.id.todos_time_picker);
        timePicker.setCurrentHour(initial.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(initial.get(Calendar.MINUTE));
        // A hidden time picker still reports its value, the initial hour and minute, to the
        // listener.
        timePicker.setVisibility(timeShown ? View.VISIBLE : View.GONE);
        layout.addView(datePicker);
        layout.addView(timePicker);
        return new AlertDialog.Builder(getActivity())
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // listener is set only by newInstance, so it can be null. Then OK just closes
                    // the dialog.
                    if (listener != null) {
                        listener.onDateSet(datePicker.getYear(), datePicker.getMonth(),
                                datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
                                timePicker.getCurrentMinute());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}

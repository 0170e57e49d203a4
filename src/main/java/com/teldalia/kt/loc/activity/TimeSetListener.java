/*
 * Writes the picked time into the text view the picker was opened for, then asks the activity to
 * check the time order.
 */
package com.teldalia.kt.loc.activity;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.teldalia.kt.utils.Utils;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final NewLocAlertSetTimeActivity activity;
    private final View view;

    TimeSetListener(NewLocAlertSetTimeActivity newLocAlertSetTimeActivity, View view) {
        this.activity = newLocAlertSetTimeActivity;
        this.view = view;
    }

    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        ((TextView) this.view).setText(Utils.getFormartTime(hourOfDay, minute));
        // Validation runs after setText, so it sees the new value in the view.
        this.activity.validateTimeOrder((TextView) this.view);
    }
}

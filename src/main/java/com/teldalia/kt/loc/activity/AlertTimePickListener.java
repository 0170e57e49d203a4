/*
 * Time-set callback that writes the chosen hour and minute, formatted by Utils.getFormartTime,
 * into the view it was built with; that view must be a TextView or the cast fails.
 */
package com.teldalia.kt.loc.activity;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.teldalia.kt.utils.Utils;

class AlertTimePickListener implements TimePickerDialog.OnTimeSetListener {
    final LocationAlertActivity activity;
    private final View v;

    AlertTimePickListener(LocationAlertActivity nowActivity, View v) {
        this.activity = nowActivity;
        this.v = v;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        ((TextView) v).setText(Utils.getFormartTime(hourOfDay, minute));
    }
}

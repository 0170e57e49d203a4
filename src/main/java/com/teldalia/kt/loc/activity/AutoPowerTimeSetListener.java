/*
 * Writes the time picked in a TimePickerDialog, formatted by Utils.getFormartTime, into the view
 * given at construction.
 */
package com.teldalia.kt.loc.activity;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.teldalia.kt.utils.Utils;

class AutoPowerTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final SettingWatchAutoPowerActivity activity;

    private final View view;

    AutoPowerTimeSetListener(SettingWatchAutoPowerActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }


    /**
     * The picker parameter shadows the field, so this.view is the target, and it must be a
     * TextView or the cast throws ClassCastException.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        ((TextView) this.view).setText(Utils.getFormartTime(hourOfDay, minute));
    }

}

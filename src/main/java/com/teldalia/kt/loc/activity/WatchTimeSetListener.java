/*
 * Writes the time picked in the app's own TimePickerDialog, formatted by Utils.getFormartTime,
 * into the view passed at construction.
 */
package com.teldalia.kt.loc.activity;

import android.view.View;
import android.widget.TextView;

import com.teldalia.kt.res.TimePickerDialog;
import com.teldalia.kt.res.datepicker.TimePicker;
import com.teldalia.kt.utils.Utils;

class WatchTimeSetListener implements TimePickerDialog.OnTimeSetListener{
    final SettingWatchTimeActivity activity;

    private final View view;

    WatchTimeSetListener(SettingWatchTimeActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }


    /**
     * The picker parameter shadows the field; this.view is written and must be a TextView for the
     * cast to hold.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        ((TextView) this.view).setText(Utils.getFormartTime(hourOfDay,minute));
    }

}

/*
 * Writes the picked time into the given view, which must be a TextView, formatted by
 * Utils.getFormartTime. It then asks the activity to check the time range again.
 */
package com.teldalia.kt.loc.activity;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.teldalia.kt.utils.Utils;

class TimeSetListener2 implements TimePickerDialog.OnTimeSetListener {
    final SettingLocationTimeActivity activity;

    TimeSetListener2(SettingLocationTimeActivity theactivity, View timeview) {
        activity = theactivity;
        timeView = timeview;
    }

    private final View timeView;

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        ((TextView) timeView).setText(Utils.getFormartTime(hourOfDay, minute));
        // The check runs after setText, so it sees the time just picked.
        activity.checkTimeRange();
    }

}

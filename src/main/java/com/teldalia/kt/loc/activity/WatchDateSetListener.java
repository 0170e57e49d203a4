/*
 * Writes the date chosen in the date picker into the given TextView as year-month-day, with month
 * and day padded to two digits.
 */
package com.teldalia.kt.loc.activity;

import android.view.View;
import android.widget.TextView;

import com.teldalia.kt.res.DatePickerDialog;
import com.teldalia.kt.res.datepicker.DatePicker;

class WatchDateSetListener implements DatePickerDialog.OnDateSetListener {
    final SettingWatchTimeActivity activity;

    private final View view;

    WatchDateSetListener(SettingWatchTimeActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }


    /**
     * monthOfYear counts from 0, so index 2 becomes "03" and index 9 becomes "10"; a day of 5
     * becomes "05".
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        ((TextView) this.view).setText(year + "-" + (monthOfYear + 1 > 9 ? monthOfYear + 1 : "0" + (monthOfYear + 1)) + "-" + (dayOfMonth > 9 ? dayOfMonth : "0" + dayOfMonth));
    }

}

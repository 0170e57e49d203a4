/*
 * Takes the time picked in a TimePickerDialog and writes it, formatted by Utils.getFormartTime,
 * into the view that was tapped. It then passes the same string, the row index and the start-time
 * flag to SettingAlarmRingActivity.applyAlarmTime.
 */
package com.teldalia.kt.loc.activity;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.teldalia.kt.utils.Utils;

/**
 * 简介：时间设置事件
 * 
 */
class AlarmTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final SettingAlarmRingActivity activity;
    private final boolean isStartTime;
    private final View view;
    private final int index;

    AlarmTimeSetListener(SettingAlarmRingActivity activity, View view, int index, boolean isStartTime) {
        this.activity = activity;
        this.view = view;
        this.index = index;
        this.isStartTime = isStartTime;
    }

    @Override
    public void onTimeSet(TimePicker view2, int hour, int minute) {
        // The view given at construction must be a TextView, or this cast throws
        // ClassCastException.
        TextView textView = (TextView) view;
        textView.setText(Utils.getFormartTime(hour, minute));
        SettingAlarmRingActivity.applyAlarmTime(activity, Utils.getFormartTime(hour, minute), index, isStartTime);
    }

}

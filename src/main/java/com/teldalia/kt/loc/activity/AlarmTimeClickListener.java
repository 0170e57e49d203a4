/*
 * Opens the time picker for the alarm row at the stored position when its view is tapped, calling
 * openTimePicker with the adapter's activity and true as the flag.
 */
package com.teldalia.kt.loc.activity;

import android.view.View;

class AlarmTimeClickListener implements View.OnClickListener {
    final SettingAlarmRingActivity.AlarmRingAdapter adapter;
    private final int position;

    AlarmTimeClickListener(SettingAlarmRingActivity.AlarmRingAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        SettingAlarmRingActivity.openTimePicker(adapter.activity, v, position, true);
    }

}

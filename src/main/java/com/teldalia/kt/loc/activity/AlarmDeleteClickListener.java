/*
 * Deletes one alarm ring when clicked by passing the ring captured at construction, together with
 * the adapter's activity, to SettingAlarmRingActivity.deleteAlarmRing.
 */
package com.teldalia.kt.loc.activity;

import android.view.View;

import com.teldalia.kt.loc.data.AlarmRing;

class AlarmDeleteClickListener implements View.OnClickListener{
    final SettingAlarmRingActivity.AlarmRingAdapter adapter;
    private final AlarmRing ring;

    AlarmDeleteClickListener(SettingAlarmRingActivity.AlarmRingAdapter adapter, AlarmRing ring) {
        this.adapter = adapter;
        this.ring = ring;
    }

    @Override
    public void onClick(View v) {
        SettingAlarmRingActivity.deleteAlarmRing(adapter.activity, ring);

    }

}

/*
 * Toggles one alarm ring when its switch is tapped. The ring's enabled value flips between 0 and
 * 1, the holder's switch image changes to match, and the adapter is handed its own list again to
 * redraw.
 */
package com.teldalia.kt.loc.activity;

import android.view.View;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.AlarmRing;

class AlarmSwitchClickListener implements View.OnClickListener{
    final SettingAlarmRingActivity.AlarmRingAdapter adapter;
    private final SettingAlarmRingActivity.ViewHolder viewHolder;
    private final AlarmRing ring;

    AlarmSwitchClickListener(SettingAlarmRingActivity.AlarmRingAdapter adapter, AlarmRing ring,
                             SettingAlarmRingActivity.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.ring = ring;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        // Only the values 0 and 1 are handled; any other value leaves the ring and image
        // unchanged, though the list is still reset below.
        if (ring.isEnabled() == 0) {
            viewHolder.selectView
                    .setImageResource(R.drawable.kaiguan_kai);
            ring.enabled = 1;
        } else if (ring.isEnabled() == 1) {
            viewHolder.selectView
                    .setImageResource(R.drawable.kaiguan_guan);
            ring.enabled = 0;
        }
        adapter.setRings(adapter.alarmRings);
    }
}

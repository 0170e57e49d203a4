/*
 * Toggles a quiet-time entry on or off when its switch is tapped. It updates the switch image and
 * swaps in a new QuietTime whose enabled flag is flipped. The entry keeps its times and week and
 * gets this row's index as its first argument. The list is then handed back to the adapter through
 * setQuietTimes.
 */
package com.teldalia.kt.loc.activity;

import android.view.View;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.QuietTime;

class QuietTimeToggleListener implements View.OnClickListener {
	final SettingQuietTimeActivity.QuietTimeAdapter adapter;
	private final int position;
	private final SettingQuietTimeActivity.ItemViewHolder holder;

	QuietTimeToggleListener(SettingQuietTimeActivity.QuietTimeAdapter adapter, int position, SettingQuietTimeActivity.ItemViewHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// Only the values 0 and 1 are flipped; any other enabled value leaves the entry as it is.
		if (adapter.quietTimes.get(position).isEnabled() == 0) {
			// The image is changed on the held row view straight away, before the adapter redraws.
			holder.switchButton.setImageResource(R.drawable.kaiguan_kai);
			String startTime = adapter.quietTimes.get(position).getMuteBg();
			String endTime = adapter.quietTimes.get(position).getMuteEd();
			String week = adapter.quietTimes.get(position).week;
			// The entry is replaced by remove then add at the same index, so the list order stays
			// the same.
			adapter.quietTimes.remove(position);
			adapter.quietTimes.add(position, new QuietTime(position,1,startTime, endTime, week));
		} else if (adapter.quietTimes.get(position).isEnabled() == 1) {
			holder.switchButton.setImageResource(R.drawable.kaiguan_guan);
			String startTime = adapter.quietTimes.get(position).getMuteBg();
			String endTime = adapter.quietTimes.get(position).getMuteEd();
			String week = adapter.quietTimes.get(position).week;
			adapter.quietTimes.remove(position);
			adapter.quietTimes.add(position, new QuietTime(position,0,startTime, endTime, week));
		}
		// This is called even when nothing changed, so the adapter always refreshes.
		adapter.setQuietTimes(adapter.quietTimes); //更新QuietTimes集合
	}
}

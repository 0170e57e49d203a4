/*
 * Opens the time picker for a quiet-time row's end time.
 */
package com.teldalia.kt.loc.activity;

import android.view.View;

class QuietTimeEndClickListener implements View.OnClickListener {
	final SettingQuietTimeActivity.QuietTimeAdapter adapter;
	private final int position;

	QuietTimeEndClickListener(SettingQuietTimeActivity.QuietTimeAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The false flag marks the end time, which QuietTimeSetListener passes on as isStart.
		adapter.activity.showTimePicker(v, position, false); // 显示时间选择框
	}
}

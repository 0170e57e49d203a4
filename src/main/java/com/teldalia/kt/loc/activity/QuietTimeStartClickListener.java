/*
 * Opens the time picker for a quiet-time row's start time.
 */
package com.teldalia.kt.loc.activity;

import android.view.View;

class QuietTimeStartClickListener implements View.OnClickListener {
	final SettingQuietTimeActivity.QuietTimeAdapter adapter;
	private final int position;

	QuietTimeStartClickListener(SettingQuietTimeActivity.QuietTimeAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The true flag marks the start time for QuietTimeSetListener.
		adapter.activity.showTimePicker(v, position, true); // 显示时间选择框
	}
}

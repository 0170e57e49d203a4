/*
 * Opens the repeat-day dialog for the quiet-time entry bound to this row's edit control.
 */
package com.teldalia.kt.loc.activity;

import android.view.View;

import com.teldalia.kt.loc.data.QuietTime;

class QuietTimeEditClickListener implements View.OnClickListener {
	final SettingQuietTimeActivity.QuietTimeAdapter adapter;
	private final QuietTime time;

	QuietTimeEditClickListener(SettingQuietTimeActivity.QuietTimeAdapter adapter, QuietTime time) {
		this.adapter = adapter;
		this.time = time;

	}

	@Override
	public void onClick(View v) {
		// The dialog's OK handler writes the chosen days back into this same QuietTime object.
		adapter.activity.showWeekDialog(time);
	}
}

/*
 * Time-picker callback for one quiet-time field. It writes the picked time into the tapped text
 * view and passes the same formatted string to updateQuietTime, along with the row index and
 * whether it is the start time.
 */
package com.teldalia.kt.loc.activity;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.teldalia.kt.utils.Utils;

// 选定时间后，更新时间
class QuietTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final SettingQuietTimeActivity activity;
	/**
	 * The text view that was tapped, which is not the picker passed to onTimeSet.
	 */
	private final View view;
	private final int index;
	/**
	 * True for the start time, false for the end time, as set by the start and end click
	 * listeners.
	 */
	private final boolean isStart;

	QuietTimeSetListener(SettingQuietTimeActivity activity, View view, int index, boolean isStart) {
		this.activity = activity;
		this.view = view;
		this.index = index;
		this.isStart = isStart;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		((TextView) this.view).setText(Utils.getFormartTime(hourOfDay, minute));
		// The view and the activity's data get the same formatted value, so the two stay in step.
		activity.updateQuietTime(Utils.getFormartTime(hourOfDay, minute), index, isStart);
	}
}

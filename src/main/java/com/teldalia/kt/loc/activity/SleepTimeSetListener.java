/*
 * Time-picker callback for the sleep screen: it writes the picked time into the tapped text view,
 * then asks the activity to check the times.
 */
package com.teldalia.kt.loc.activity;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.teldalia.kt.utils.Utils;

// 选定时间后，更新时间
class SleepTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final SettingSleepTimeActivity activity;
	private final View view;

	SleepTimeSetListener(SettingSleepTimeActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		((TextView) this.view).setText(Utils.getFormartTime(hourOfDay, minute));
		// This runs after the text is set, so the check sees the new time.
		activity.validateTimes();
	}
}

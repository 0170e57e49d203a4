/*
 * Alert dialog wrapping the app's TimePicker with OK and Cancel; the picker gets the 12- or
 * 24-hour mode and the initial hour and minute, and only OK calls back.
 */
package com.teldalia.kt.res;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.res.datepicker.TimePicker;

/**
 * 选时间的对话框，确定时把选中的小时和分钟交给 OnTimeSetListener
 */
public class TimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	public interface OnTimeSetListener {
		void onTimeSet(TimePicker view, int hourOfDay, int minute);
	}

	private final TimePicker picker;
	private final OnTimeSetListener listener;

	public TimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
		super(context);
		this.listener = listener;
		picker = new TimePicker(context);
		picker.setIs24HourView(is24HourView);
		// hourOfDay is 0 to 23 in either mode; in 12-hour mode the widget shows it converted.
		picker.setCurrentHour(hourOfDay);
		picker.setCurrentMinute(minute);
		setView(picker);
		setButton(BUTTON_POSITIVE, context.getString(R.string.btn_ok), this);
		// Cancel has no listener, so it only dismisses without a callback.
		setButton(BUTTON_NEGATIVE, context.getString(R.string.btn_cancel), (OnClickListener) null);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (listener != null) {
			// Focus is cleared first, so a value still being edited is committed before it is
			// read.
			picker.clearFocus();
			listener.onTimeSet(picker, picker.getCurrentHour(), picker.getCurrentMinute());
		}
	}
}

/*
 * Alert dialog wrapping the app's DatePicker with OK and Cancel buttons; only OK is wired to this
 * dialog's onClick, which reports the picker's year, zero-based month and day.
 */
package com.teldalia.kt.res;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.res.datepicker.DatePicker;

/**
 * 选日期的对话框，确定时把选中的年、月（从 0 开始）、日交给 OnDateSetListener
 */
public class DatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	public interface OnDateSetListener {
		void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
	}

	private final DatePicker picker;
	private final OnDateSetListener listener;

	/** 日期不合法（比如解析不到时传进来的 0 年 -1 月 0 日）时停在今天 */
	public DatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
		super(context);
		this.listener = listener;
		picker = new DatePicker(context);
		// Each field is checked on its own: year 2014, month 0, day 0 still fails, because the day
		// must be positive.
		if (year > 0 && monthOfYear >= 0 && dayOfMonth > 0) {
			picker.updateDate(year, monthOfYear, dayOfMonth);
		}
		setView(picker);
		setButton(BUTTON_POSITIVE, context.getString(R.string.btn_ok), this);
		// Cancel has no listener, so it only dismisses the dialog.
		setButton(BUTTON_NEGATIVE, context.getString(R.string.btn_cancel), (OnClickListener) null);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (listener != null) {
			// Focus is cleared first, so a value still being typed into a picker field is
			// committed before it is read.
			picker.clearFocus();
			listener.onDateSet(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
		}
	}
}

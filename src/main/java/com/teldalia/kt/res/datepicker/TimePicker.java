/*
 * Plain subclass of the platform TimePicker that adds nothing beyond its constructors.
 */
package com.teldalia.kt.res.datepicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * TimePickerDialog 里选时间的控件
 */
public class TimePicker extends android.widget.TimePicker {

	public TimePicker(Context context) {
		super(context);
	}

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * Plain subclass of the platform DatePicker that adds no behaviour of its own.
 */
package com.teldalia.kt.res.datepicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * DatePickerDialog 里选日期的控件（月份从 0 开始，和系统的一样）
 */
public class DatePicker extends android.widget.DatePicker {

	public DatePicker(Context context) {
		super(context);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

package com.teldalia.kt.loc.activity;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Height and weight take at most DECIMAL_DIGITS digits after the point; a leading point becomes
 * "0.".
 */
class DecimalInputFilter implements InputFilter {
	final HandAddChildActivity activity;

	DecimalInputFilter(HandAddChildActivity activity) {
		this.activity = activity;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String text = dest.toString();
		if (".".equals(source.toString()) && text.length() == 0) {
			return "0.";
		}
		int point = text.indexOf('.');
		if (point >= 0 && dstart > point && text.length() - point > HandAddChildActivity.DECIMAL_DIGITS) {
			return "";
		}
		return null;
	}
}

/*
 * Converts dp and sp to pixels with rounding, formats dates as yyyyMMdd, and filters repeated
 * clicks through one timestamp shared by every caller.
 */
package com.teldalia.kt.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 尺寸换算与日期格式
 */
public class DisplayUtil {

	private static long lastClickTime;

	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds the result. At density 1.5, 3dp gives 5.
		return (int) (dipValue * scale + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		// scaledDensity includes the user's font size setting, so text sizes follow it.
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	/** yyyyMMdd */
	public static String formatString(Date date) {
		// Locale.US keeps the digits ASCII. A new format is made on each call because
		// SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
	}

	/** 距上次调用不到 interval 毫秒时返回 true */
	public static synchronized boolean isFastDoubleClick(long interval) {
		long now = System.currentTimeMillis();
		// A rejected click does not move lastClickTime. With interval 500, clicks at 0, 300 and
		// 600 ms return false, true and false.
		if (now - lastClickTime < interval) {
			return true;
		}
		lastClickTime = now;
		return false;
	}
}

/*
 * Converts dp to pixels and opens the dialer.
 */
package com.teldalia.kt.res.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;

/**
 * 界面尺寸与拨号
 */
public class ViewUtils {

	public static int dpToPx(Context context, int dp) {
		// This truncates, while dpToPx2 rounds. At density 1.5, 3dp gives 4 here and 5 from
		// dpToPx2.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/** 按屏幕密度换算，四舍五入 */
	public static int dpToPx2(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 屏幕宽度（像素） */
	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 打开拨号界面拨打 phone */
	public static void call(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		if (!(context instanceof Activity)) {
			// Android requires NEW_TASK when a non-Activity context starts an activity.
			// ACTION_DIAL only fills in the number and places no call.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}

/*
 * Handles the two broadcasts the auto-answer screen listens for. A set reply closes the progress
 * dialog, then branches on status: "0" writes the screen's selectedMode into trackerData, toasts
 * success and finishes; an offline status toasts the not-online text with the wearer's name; any
 * other status toasts the server msg when it is not empty.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.utils.Utils;

/**
 * Replies for the auto-answer screen: a successful set caches "autoAnswer" for the default wearer and closes the screen; a push
 * reloads the screen from the cache.
 */
class AutoAnswerReceiver extends BroadcastReceiver {
	final SettingAutoAnswerActivity activity;

	AutoAnswerReceiver(SettingAutoAnswerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.teldalia.kt.autoanswerset")) {
			// The finishing check keeps dismiss from running on a window that is already being
			// torn down.
			if (!activity.isFinishing() && activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			String status = intent.getStringExtra("status");
			String msg = intent.getStringExtra("msg");
			if ("0".equals(status)) {
				String imei = LoveSdk.getLoveSdk().getDefaultWearer().imei;
				// The cached value comes from the screen's selectedMode, not from the reply, so
				// that field must hold the mode that was sent and stay unchanged until this reply
				// arrives.
				LoveSdk.getLoveSdk().trackerData.setWearerParaStatus(imei, "autoAnswer", String.valueOf(activity.selectedMode), -1);
				Toast.makeText(activity, activity.getString(R.string.setting_success), Toast.LENGTH_SHORT).show();
				activity.finish();
			} else if (Utils.isNotOnLine(status)) {
				String notOnline = String.format(activity.getString(R.string.not_online), LoveSdk.getLoveSdk().getDefaultWearer().getWearerName());
				Toast.makeText(activity, notOnline, Toast.LENGTH_SHORT).show();
			} else if (!TextUtils.isEmpty(msg)) {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		} else if (action.equals("com.teldalia.kt.autoanswerpush")) {
			activity.loadAutoAnswerSetting();
		}
	}
}

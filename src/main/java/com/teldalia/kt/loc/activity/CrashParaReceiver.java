/*
 * Serves SettingCrashActivity for three actions. A set reply closes the progress dialog and on
 * status "0" caches two values: the switch as "1" or "0" from enabled, and crashLevel as it
 * stands, both read from the screen. It then toasts success and finishes. An offline status shows
 * the not-online text with the wearer's name, and any other failure shows a non-empty msg.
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
 * Replies for the collision screen (its commands answer as wearerparaset): a successful set
 * caches "cillSwh" and "cillLevel" for the default wearer and closes the screen; a query or push
 * reloads the screen from the cache.
 */
class CrashParaReceiver extends BroadcastReceiver {
	final SettingCrashActivity activity;

	CrashParaReceiver(SettingCrashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.teldalia.kt.wearerparaset")) {
			if (!activity.isFinishing() && activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			String status = intent.getStringExtra("status");
			String msg = intent.getStringExtra("msg");
			if ("0".equals(status)) {
				String imei = LoveSdk.getLoveSdk().getDefaultWearer().imei;
				// Both values come from the activity's fields, not from the reply, so enabled and
				// crashLevel must still hold what was sent.
				LoveSdk.getLoveSdk().trackerData.setWearerParaStatus(imei, "cillSwh", activity.enabled ? "1" : "0", -1);
				LoveSdk.getLoveSdk().trackerData.setWearerParaStatus(imei, "cillLevel", activity.crashLevel, -1);
				Toast.makeText(activity, activity.getString(R.string.setting_success), Toast.LENGTH_SHORT).show();
				activity.finish();
			} else if (Utils.isNotOnLine(status)) {
				String notOnline = String.format(activity.getString(R.string.not_online), LoveSdk.getLoveSdk().getDefaultWearer().getWearerName());
				Toast.makeText(activity, notOnline, Toast.LENGTH_SHORT).show();
			} else if (!TextUtils.isEmpty(msg)) {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		} else if (action.equals("com.teldalia.kt.wearerparaquery") || action.equals("com.teldalia.kt.wearerparapush")) {
			activity.loadParas();
		}
	}
}

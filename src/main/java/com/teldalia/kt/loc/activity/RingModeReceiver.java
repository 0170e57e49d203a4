/*
 * Works through fields of the SettingCallReminderActivity it is given. It reads progressDialog,
 * ringMode, isFinishing and loadRingMode on that activity, so ringMode must already hold the value
 * being set when the reply arrives.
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
 * Replies for the call-reminder screen: a successful set caches "ringMode" for the default wearer and closes the screen; a push
 * reloads the screen from the cache.
 */
class RingModeReceiver extends BroadcastReceiver {
	final SettingCallReminderActivity activity;

	RingModeReceiver(SettingCallReminderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.teldalia.kt.ringmodeset")) {
			// This runs for every set reply, whatever its status, and only while the activity is
			// not finishing and the dialog is showing.
			if (!activity.isFinishing() && activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			String status = intent.getStringExtra("status");
			String msg = intent.getStringExtra("msg");
			// On status "0" the cached value is the activity's ringMode, not anything read from
			// the intent.
			if ("0".equals(status)) {
				String imei = LoveSdk.getLoveSdk().getDefaultWearer().imei;
				LoveSdk.getLoveSdk().trackerData.setWearerParaStatus(imei, "ringMode", String.valueOf(activity.ringMode), -1);
				Toast.makeText(activity, activity.getString(R.string.setting_success), Toast.LENGTH_SHORT).show();
				activity.finish();
			} else if (Utils.isNotOnLine(status)) {
				String notOnline = String.format(activity.getString(R.string.not_online), LoveSdk.getLoveSdk().getDefaultWearer().getWearerName());
				Toast.makeText(activity, notOnline, Toast.LENGTH_SHORT).show();
			} else if (!TextUtils.isEmpty(msg)) {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		} else if (action.equals("com.teldalia.kt.ringmodepush")) {
			activity.loadRingMode();
		}
	}
}

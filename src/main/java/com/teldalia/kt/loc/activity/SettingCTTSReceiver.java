package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Utils;

/**
 * Refreshes SettingCTTSActivity's contacts from the LoveSdk cache and reports the set, rename and
 * delete results.
 */
class SettingCTTSReceiver extends BroadcastReceiver {
	final SettingCTTSActivity activity;

	SettingCTTSReceiver(SettingCTTSActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String status = intent.getStringExtra("status");
		String msg = intent.getStringExtra("msg");

		if (action.equals("com.teldalia.kt.newfamilynumberquery")) {
			dismissProgress();
			refreshList();
		} else if (action.equals("com.teldalia.kt.newfamilynumberpush")) {
			refreshList();
		} else if (action.equals("com.teldalia.kt.newfamilynumberset")
				|| action.equals("com.teldalia.kt.trackerblufriendsdel")) {
			// A set made by AddContactsActivity comes back here too; only this screen's own save closes it.
			boolean saving = activity.progressDialog != null && activity.progressDialog.isShowing();
			dismissProgress();
			// On success the screen closes, as the other family number screens do.
			if (!saving) {
				return;
			} else if ("0".equals(status)) {
				activity.finish();
				if (TextUtils.isEmpty(msg)) {
					msg = activity.getString(R.string.setting_success);
				}
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			} else {
				showError(status, msg);
			}
		} else if (action.equals("com.teldalia.kt.trackerblufriendsupdate")) {
			dismissProgress();
			// A renamed friend shows after the contacts are queried again.
			if ("0".equals(status)) {
				SocketManager.addCTTSQueryPkg(activity.wearer.imei);
				if (!TextUtils.isEmpty(msg)) {
					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				}
			} else {
				showError(status, msg);
			}
		} else if (action.equals("com.teldalia.kt.trackerblufriendspush")) {
			String imei = intent.getStringExtra("imei");
			if (activity.wearer != null && activity.wearer.imei != null && activity.wearer.imei.equals(imei)) {
				SocketManager.addCTTSQueryPkg(activity.wearer.imei);
			}
		}
	}

	private void dismissProgress() {
		if (!activity.isFinishing() && activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
	}

	private void showError(String status, String msg) {
		if (Utils.isNotOnLine(status)) {
			String notify = String.format(activity.getString(R.string.not_online), activity.wearer.getWearerName());
			Toast.makeText(activity, notify, Toast.LENGTH_SHORT).show();
		} else if (!TextUtils.isEmpty(msg)) {
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Takes the wearer's cached list. initialCount counts every entry and originalFamilyNums holds
	 * the entries that are not friends (source 3), which save() compares against.
	 */
	private void refreshList() {
		if (activity.wearer == null) {
			return;
		}
		activity.savedFamilyNums = LoveSdk.getLoveSdk().newFamilyNumbers.get(activity.wearer.imei);
		if (activity.savedFamilyNums != null) {
			activity.initialCount = activity.savedFamilyNums.size();
			activity.originalFamilyNums.clear();
			for (NewFamilyNumData data : activity.savedFamilyNums) {
				if (data.source != 3) {
					activity.originalFamilyNums.add(data);
				}
			}
			activity.deletedNums.clear();
			activity.adapter.setItems(activity.savedFamilyNums);
		}
	}
}

/*
 * Handles the broadcasts that answer the scheduled power on/off screen: query results, pushes and
 * set results. A query with status "0" and any push redraw the activity through refreshViews(). A
 * successful set does not redraw; it sends a fresh query instead. The progress dialog stays up
 * through that round trip and is dismissed by the query reply. Failures show a not-online tip or
 * the server message as a toast.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Utils;

class AutoPowerReceiver extends BroadcastReceiver {
	/**
	 * Owning screen; the receiver reads its progressDialog and wearer fields directly.
	 */
	final SettingWatchAutoPowerActivity activity;
	
	AutoPowerReceiver(SettingWatchAutoPowerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Query replies always close the waiting dialog first, whatever their status.
		if (action.equals("com.teldalia.kt.autopowerquery")) { //查询定时开关机响应
			if (!activity.isFinishing() && activity.progressDialog != null
					&& activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			String status = intent.getStringExtra("status");      // 成功|失败状态
			// Status "0" means the query succeeded, so the activity redraws from the data it now
			// reads.
			if ("0".equals(status)) {
				activity.refreshViews();
			} else if (Utils.isNotOnLine(status)) {
				// The not-online template gets the wearer name, or an empty string when no wearer
				// is set.
				String notOnlineTip = String.format(activity.getString(R.string.not_online), activity.wearer != null ? activity.wearer.getWearerName():"");
				Toast.makeText(activity, notOnlineTip, Toast.LENGTH_SHORT).show();
			} else {
				String msgTip = intent.getStringExtra("msg");
				if (!TextUtils.isEmpty(msgTip)) {
					Toast.makeText(activity, msgTip, Toast.LENGTH_SHORT).show();
				}
			}
		} else if (action.equals("com.teldalia.kt.autopowerpush")) { //收到推送结果响应
			activity.refreshViews();
		} else if (action.equals("com.teldalia.kt.autopowerset")) {  //收到设置定时开关机响应
			String status = intent.getStringExtra("status");
			String msgTip = intent.getStringExtra("msg");
			// On success the dialog is left open and a new query is queued, so the
			// "autopowerquery" branch above closes it and redraws.
			if ("0".equals(status)) {
				// 成功，重新查询定时开关机
				SocketManager.addTrackerAutoPowerQueryPkg(activity.wearer.imei);
				if (!TextUtils.isEmpty(msgTip)) {
					Toast.makeText(activity, msgTip, Toast.LENGTH_SHORT).show();
				}
			} else if (Utils.isNotOnLine(status)) {
				// On failure no query follows, so the dialog must be closed here or it would stay
				// on screen.
				if (!activity.isFinishing() && activity.progressDialog != null
						&& activity.progressDialog.isShowing()) {
					activity.progressDialog.dismiss();
				}
				String notOnlineTip = String.format(activity.getString(R.string.not_online), activity.wearer != null ? activity.wearer.getWearerName():"");
				Toast.makeText(activity, notOnlineTip, Toast.LENGTH_SHORT).show();
			} else {
				if (!activity.isFinishing() && activity.progressDialog != null
						&& activity.progressDialog.isShowing()) {
					activity.progressDialog.dismiss();
				}
				if (!TextUtils.isEmpty(msgTip)) {
					Toast.makeText(activity, msgTip, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}

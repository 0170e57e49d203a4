/*
 * Updates NewLocAlertActivity from location-alert broadcasts. A successful query replaces two
 * alert lists and four time lists with LoveSdk's data for the wearer. Every query result, whatever
 * its status, closes the progress dialog and calls updateViews. A successful time update queues a
 * new query, and an update-loc broadcast or a log push for this wearer reloads the alerts and
 * refreshes the views.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.longsocket.SocketManager;

import java.util.ArrayList;

class NewLocAlertReceiver extends BroadcastReceiver {
	final NewLocAlertActivity activity;
	
	NewLocAlertReceiver(NewLocAlertActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (action.equals("com.teldalia.kt.newlocalertquery")) {
			if (!activity.isFinishing()) {
				if (activity.progressDialog != null)
					if (activity.progressDialog.isShowing())
						activity.progressDialog.dismiss();
			}

			String status = intent.getStringExtra("status");
			if ("0".equals(status)) {
				// Each list is replaced by LoveSdk's result for the same IMEI, types 1 and 2 for
				// alerts and 1 to 4 for times. On a failed status the old lists stay, but
				// updateViews still runs.
				activity.localerts1 = new ArrayList<>();
				activity.localerts1.clear();
				activity.localerts1 = LoveSdk.getLoveSdk().getLocalerts(activity.wearer.imei, 1);
				
				activity.localerts2 = new ArrayList<>();
				activity.localerts2.clear();
				activity.localerts2 = LoveSdk.getLoveSdk().getLocalerts(activity.wearer.imei, 2);
				
				activity.localertTimes1 = new ArrayList<>();
				activity.localertTimes1.clear();
				activity.localertTimes1 = LoveSdk.getLoveSdk().getLocalertTimes(activity.wearer.imei, 1);
          
				activity.localertTimes2 = new ArrayList<>();
				activity.localertTimes2.clear();
				activity.localertTimes2 = LoveSdk.getLoveSdk().getLocalertTimes(activity.wearer.imei, 2);
          
				activity.localertTimes3 = new ArrayList<>();
				activity.localertTimes3.clear();
				activity.localertTimes3 = LoveSdk.getLoveSdk().getLocalertTimes(activity.wearer.imei, 3);
				
				activity.localertTimes4 = new ArrayList<>();
				activity.localertTimes4.clear();
				activity.localertTimes4 = LoveSdk.getLoveSdk().getLocalertTimes(activity.wearer.imei, 4);
				
			}
			activity.updateViews();
		} else if (action.equals("com.teldalia.kt.newlocalerttimeupdate")) {
			String status = intent.getStringExtra("status");
			if ("0".equals(status)) {
				// 更新时间段成功后重新请求时间段信息
				SocketManager.addNewLocAlertQueryPkg();
			}
		} else if (action.equals("com.teldalia.kt.localertupdateloc")) {			
			activity.loadLocalerts();
			activity.refreshViews();
		} else if ("com.teldalia.kt.newlocalertlogpush".equals(action)) {
			// The push's imei is compared with the shown wearer, so pushes for other wearers are
			// ignored; a push without an imei extra would throw on equals.
			String imei = intent.getStringExtra("imei");
			if (activity.wearer != null && imei.equals(activity.wearer.imei)) {
				activity.loadLocalerts();
				activity.refreshViews();
			}
		}
		// Any action carrying a non-empty msg ends in a toast, pushes included.
		String msg = intent.getStringExtra("msg");
		if (msg != null && !msg.isEmpty()) {
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		}
	}
}

/*
 * Updates SettingAlarmRingActivity from alarm-ring broadcasts. A set response with status "0"
 * stores the activity's ring list in the shared LoveSdk map under its imei, queues a ring query
 * for that imei, closes the screen and shows success. Other statuses show an offline notice or the
 * server message. Query and push broadcasts copy the shared list for the imei into the activity
 * and its adapter.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.util.ArrayList;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.AlarmRing;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Utils;

/** 
 * 简介：广播接收器
 *
 */
class AlarmRingReceiver extends BroadcastReceiver {
    final SettingAlarmRingActivity activity;

    AlarmRingReceiver(SettingAlarmRingActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		if (action.equals("com.teldalia.kt.alarmringset")) { // 设置闹钟有回应
            // The dialog is dismissed only while the activity is not finishing and the dialog
            // exists and is showing.
            if (!activity.isFinishing() && (activity.progressDialog != null) && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
			String status = intent.getStringExtra("status");
			if ("0".equals(status)) {// 设置成功
                // The map entry for this imei now refers to the activity's own list object.
                LoveSdk.getLoveSdk().alarmRings.put(activity.imei, activity.alarmRings);
                SocketManager.addTrackerAlarmRingQueryPkg(activity.imei);
                activity.finish();
                Toast.makeText(activity, activity.getString(R.string.setting_success),
                        Toast.LENGTH_SHORT).show();

			} else {
				// Utils.isNotOnLine judges the status code, and the wearer's name is then
				// formatted into the not-online text.
				if (Utils.isNotOnLine(status)) {
                    String strmsg = String.format(activity.getString(R.string.not_online),
                            activity.wearer.getWearerName());
					Toast.makeText(activity, strmsg, Toast.LENGTH_SHORT)
							.show();

				} else {
					String msg = intent.getStringExtra("msg");

					// A missing, empty or literal "null" message shows no toast at all.
					if (msg != null && !msg.isEmpty() && !msg.equals("null")) {
						Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
					}
				}
			}

			// 处理等待对话框
		} else if (action.equals("com.teldalia.kt.alarmringquery")
				|| action.equals("com.teldalia.kt.alarmringpush")) {
            if (!activity.isFinishing() && (activity.progressDialog != null) && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
			try {
                // The list is replaced only when the shared map holds a non-empty list for a
                // non-null imei; otherwise the rings already shown stay. The new ArrayList gives
                // the activity a list object of its own, separate from the one in the map.
                if (activity.imei != null && LoveSdk.getLoveSdk().alarmRings.get(activity.imei) != null
                        && LoveSdk.getLoveSdk().alarmRings.get(activity.imei).size() > 0) {
                    activity.alarmRings = new ArrayList<AlarmRing>(LoveSdk.getLoveSdk().alarmRings
                            .get(activity.imei));
                    activity.adapter.setRings(activity.alarmRings);
                }
            } catch (Exception e) {
			}
		}
	}
}

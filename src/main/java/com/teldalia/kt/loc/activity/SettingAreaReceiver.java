/*
 * Passes fence-related broadcasts to SettingAreaActivity by action. A fence-get result reloads the
 * wearer's alert areas. Set and update results queue enable and get packages for the first area
 * and report the outcome. A parameter query or push reads the fenceSwh switch into areaFlag, and a
 * location push or get refreshes the map center. Every branch except the location one first
 * dismisses the progress dialog if the activity is still alive and the dialog is showing.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.longsocket.SocketManager;

import java.util.ArrayList;

/*
广播接收器
 */
class SettingAreaReceiver extends BroadcastReceiver {
    final SettingAreaActivity activity;

    SettingAreaReceiver(SettingAreaActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.teldalia.kt.alertareaget")) { // 获取篱笆
            if (!activity.isFinishing() && (activity.progressDialog != null) && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
			String status = intent.getStringExtra("status");
			if ("0".equals(status)) {
                // On status "0" the areas come from the SDK's tracker data for the current wearer
                // id. mode is then set to their count before they are drawn, for example 0 with no
                // fence or 1 with one.
                activity.pendingEnable = true;
                activity.alertAreas = new ArrayList<>();
                activity.alertAreas.clear();
                activity.alertAreas = LoveSdk.getLoveSdk().trackerData
                        .getAlertAreas(activity.currentWearer.getWearerId());
                activity.mode = activity.alertAreas.size();
                // 加载当前区域
                activity.loadExistingAreas();
			}
		} else if (action.equals("com.teldalia.kt.alertareaset")
				|| action.equals("com.teldalia.kt.alertareaupdate")) { // 设置，更新篱笆

            if (!activity.isFinishing() && (activity.progressDialog != null) && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }

			String status = intent.getStringExtra("status");
			String imeia = intent.getStringExtra("imei");
			if ("0".equals(status)) {
                // Both packages are queued only when the SDK's current wearer holds at least one
                // area, and they always target the first one; the enable package uses the
                // activity's wearerId.
                if (activity.currentWearer != null && LoveSdk.getLoveSdk().wearer.areas != null && LoveSdk.getLoveSdk().wearer.areas.size() > 0) {
					SocketManager.addAlertAreaEnableSetPkg(
                            activity.wearerId,
							LoveSdk.getLoveSdk().wearer.areas.get(0).id, true);
					SocketManager.addAlertAreaGetPkg(LoveSdk.getLoveSdk().wearer.areas.get(0).id);
				}
				if (TextUtils.isEmpty(imeia)) {

				}
				// This success toast appears for every status "0", whether or not any packages
				// were queued.
				Toast.makeText(activity,
						activity.getString(R.string.love_area_seting), Toast.LENGTH_SHORT).show();
			} else {
				// On failure, only a non-empty server message is shown.
				String msg = intent.getStringExtra("msg");
				if (!TextUtils.isEmpty(msg)) {
					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				}
			}

		} else if (action.equals("com.teldalia.kt.wearerparaquery")) { // 查询围栏开关参数

            if (!activity.isFinishing() && (activity.progressDialog != null) && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
			String status = intent.getStringExtra("status");
			if ("0".equals(status)) {
                activity.wearerParas = LoveSdk.getLoveSdk().trackerData.getWearerSets(activity.currentWearer.imei);
                if ((activity.wearerParas != null) && (activity.wearerParas.size() > 0)) {
                    for (int i = 0; i < activity.wearerParas.size(); i++) {
                        // Only the fenceSwh key matters: "1" sets areaFlag, "0" clears it, and any
                        // other value or no such key leaves it unchanged. If the key appears more
                        // than once, the last 0 or 1 wins.
                        if (activity.wearerParas.get(i).key.equals("fenceSwh")) {
                            if (activity.wearerParas.get(i).value.equals("1")) {
                                activity.areaFlag = true;
                            } else if (activity.wearerParas.get(i).value.equals("0")) {
                                activity.areaFlag = false;
                            }
                        }
                    }
                }
			}
		} else if (action.equals("com.teldalia.kt.wearerparapush")) { // 推送围栏开关参数

            if (!activity.isFinishing() && (activity.progressDialog != null) && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            // A push is read without any status check, unlike the query result above; the same
            // fenceSwh rules apply.
            activity.wearerParas = LoveSdk.getLoveSdk().trackerData.getWearerSets(activity.currentWearer.imei);
            if ((activity.wearerParas != null) && (activity.wearerParas.size() > 0)) {
                for (int i = 0; i < activity.wearerParas.size(); i++) {
                    if (activity.wearerParas.get(i).key.equals("fenceSwh")) {
                        if (activity.wearerParas.get(i).value.equals("1")) {
                            activity.areaFlag = true;// 围栏开关
                        } else if (activity.wearerParas.get(i).value.equals("0")) {
                            activity.areaFlag = false;
                        }
                    }
                }
            }
		} else if (action.equals("com.teldalia.kt.trackerldpush")
				|| action.equals("com.teldalia.kt.trackerldget")) {// 推送,获取定位
            // This branch leaves the progress dialog alone, and keepOverlays is set to true before
            // the center refresh is requested.
            activity.keepOverlays = true;
            activity.refreshCenter();

		} else if (action.equals("com.teldalia.kt.alertareaenableset")) {
            if (!activity.isFinishing() && (activity.progressDialog != null) && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
			String status = intent.getStringExtra("status");
			if ("0".equals(status)) {
			}
		}
	}

}

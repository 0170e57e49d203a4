/*
 * Keeps the location-interval settings screen in step with the device. A work-mode set result
 * closes the progress dialog. On success it finishes the screen, queries the work mode again and
 * toasts. On an offline failure it toasts and, if the user changed the switch, restores the switch
 * image, both layouts and the stored "locSwh" status to initialSwitchOn. Push and query broadcasts
 * reload parameters and the first location period from trackerData, then redraw the switch and
 * interval views.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.QuietTime;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Utils;

class LocationTimeReceiver extends BroadcastReceiver {

	LocationTimeReceiver(SettingLocationTimeActivity activity) {
		super();
		this.activity = activity;
	}

	final SettingLocationTimeActivity activity;

	@Override
    public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (action.equals("com.teldalia.kt.wearerworkmodeset")) {
			if(!activity.isFinishing() && activity.progressDialog != null && activity.progressDialog.isShowing())
				activity.progressDialog.dismiss();

			String status = intent.getStringExtra("status");
			String msg = intent.getStringExtra("msg");
			if("0".equals(status)) {
				activity.finish();
				// The new query uses the week-repeat packet when FunUtils reports support for it.
				// This matches the set packet that WorkModeDialogListener chooses.
				if(FunUtils.isTrackerSupportWeekRepeat(activity.wearer.imei)){
					//查询数据
					SocketManager.addGetTrackerWorkModeHVPkg(activity.wearer.imei);
				}else{
					//查询数据
					SocketManager.addGetTrackerWorkModePkg(activity.wearer.imei);
				}

				if (TextUtils.isEmpty(msg)) {
					msg = activity.getString(R.string.setting_success);
				}

				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();

			} else {
				//设置失败，判断是不是不在线，如果是不在线这个提示
				if(Utils.isNotOnLine(status)) {
					msg = String.format(activity.getString(R.string.not_online), activity.wearer.getWearerName());

					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();

					// The restore runs only if the user changed something. locSwitchOn is reset as
					// well, so the next save through WorkModeDialogListener sends the original
					// switch state.
					if(activity.changed){		//有修改数据的恢复数据
						if(activity.initialSwitchOn){
							activity.switchImage.setImageResource(R.drawable.kaiguan_kai);
							activity.locationTimeLayout.setVisibility(View.VISIBLE);
							activity.timeRangeLayout.setVisibility(View.VISIBLE);

							LoveSdk.getLoveSdk().trackerData.setWearerParaStatus(activity.wearer.imei, "locSwh", "1", -1);
						}else{
							activity.locationTimeLayout.setVisibility(View.GONE);
							activity.timeRangeLayout.setVisibility(View.GONE);
							activity.switchImage.setImageResource(R.drawable.kaiguan_guan);

							LoveSdk.getLoveSdk().trackerData.setWearerParaStatus(activity.wearer.imei, "locSwh", "0", -1);
						}
						activity.locSwitchOn = activity.initialSwitchOn;
					}
				} else if(!TextUtils.isEmpty(msg)) {
					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				}
			}
		} else if (action.equals("com.teldalia.kt.wearerparapush")) {
			String status = intent.getStringExtra("status");
			// Push data is applied only when the status is "0", while query results below are
			// applied without checking a status.
			if("0".equals(status)) {                //设置成功收到Push更新相应数据
				activity.wearerParas = LoveSdk.getLoveSdk().trackerData.getWearerSets(activity.wearer.imei);

				// Only the first stored period for this device is used. With none stored, a
				// default period is built from fixed values.
				if(LoveSdk.getLoveSdk().trackerData.mLocPeriodMaps.get(activity.wearer.imei) != null && LoveSdk.getLoveSdk().trackerData.mLocPeriodMaps.get(activity.wearer.imei).size() > 0){
					activity.quietTime = LoveSdk.getLoveSdk().trackerData.mLocPeriodMaps.get(activity.wearer.imei).get(0);
				}else{
					activity.quietTime = new QuietTime(0, 1, "0700", "1900");
				}

				if(activity.wearerParas != null && activity.wearerParas.size() > 0) {
					for(int i = 0; i < activity.wearerParas.size(); i++) {
						// If several "locInterval" entries exist, the last one wins. savedInterval
						// and intervalText both take it, and the views are redrawn only when at
						// least one parameter is present.
						if(((WearerPara) activity.wearerParas.get(i)).key.equals("locInterval")) {
							activity.savedInterval = ((WearerPara) activity.wearerParas.get(i)).value;
							activity.intervalText = activity.savedInterval;
						}
					}
					activity.refreshSwitchState();
					activity.refreshIntervalView();
				}
			}
		} else if (action.equals("com.teldalia.kt.wearerparaquery")) {
			// Same reload as the push branch, but with no status check.
			activity.wearerParas = LoveSdk.getLoveSdk().trackerData.getWearerSets(activity.wearer.imei);

			if(LoveSdk.getLoveSdk().trackerData.mLocPeriodMaps.get(activity.wearer.imei) != null && LoveSdk.getLoveSdk().trackerData.mLocPeriodMaps.get(activity.wearer.imei).size() > 0){
				activity.quietTime = LoveSdk.getLoveSdk().trackerData.mLocPeriodMaps.get(activity.wearer.imei).get(0);
			}else{
				activity.quietTime = new QuietTime(0, 1, "0700", "1900");
			}

			if(activity.wearerParas != null && activity.wearerParas.size() > 0) {
				for(int i = 0; i < activity.wearerParas.size(); i++) {
					if(((WearerPara) activity.wearerParas.get(i)).key.equals("locInterval")){
						activity.savedInterval = ((WearerPara) activity.wearerParas.get(i)).value;
						activity.intervalText = activity.savedInterval;
					}
				}
				activity.refreshSwitchState();
				activity.refreshIntervalView();
			}
		}
	}
}

/*
 * Receives the results of setting and querying a wearer's location mode and updates
 * SettingLoctionModeActivity to match. A set result closes the waiting dialog, shows a toast for
 * the status and then always closes the screen. Query and push results do not carry the parameters
 * themselves. The receiver re-reads the wearer's parameter list from the SDK's trackerData cache,
 * stores it in the activity's wearerParas, and passes each "locMode" value to selectMode.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.utils.Utils;

/**定位模式广播接收器，用于处理设置和查询定位模式的结果*/
class LocationModeReceiver extends BroadcastReceiver {
	/**
	 * Screen this receiver updates; its wearer, wearerParas and progressDialog fields are read and
	 * written here.
	 */
	final SettingLoctionModeActivity activity;
	
	LocationModeReceiver(SettingLoctionModeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The "wearerworkmodeset" action name is also handled by SleepTimeReceiver, so whichever
		// receiver is registered gets the result.
		if (action.equals("com.teldalia.kt.wearerworkmodeset")) {  //设置定位模式后返回结果
			if (!activity.isFinishing() && activity.progressDialog != null
					&& activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			String status = intent.getStringExtra("status");
			String msgTip = intent.getStringExtra("msg");
			// On success, an empty server message falls back to the generic setting_success
			// string.
			if ("0".equals(status)) { // 接收成功
				if (TextUtils.isEmpty(msgTip)) {
					msgTip = activity.getString(R.string.setting_success);
				}
				Toast.makeText(activity, msgTip, Toast.LENGTH_SHORT).show();
			} else if (Utils.isNotOnLine(status)) {
				String notOnlineTip = String.format(activity.getString(R.string.not_online), activity.wearer.getWearerName());
				Toast.makeText(activity, notOnlineTip, Toast.LENGTH_SHORT)
						.show();	
			} else {
				if (!TextUtils.isEmpty(msgTip)) {
					Toast.makeText(activity,msgTip, Toast.LENGTH_SHORT).show();
				}
			}	
			
			// The screen closes after every set result, including failures, once the toast is
			// shown.
			activity.finish();
		}else if(action.equals("com.teldalia.kt.wearerparaquery")){ //获取设无参数信息后返回的结果
			String status = intent.getStringExtra("status");
			if("0".equals(status)){
				// Only a status of "0" refreshes; the parameters come from the cache keyed by the
				// wearer's imei, not from the intent.
				activity.wearerParas = LoveSdk.getLoveSdk().trackerData.getWearerSets(activity.wearer.imei);
				if (activity.wearerParas != null && activity.wearerParas.size()>0) {
					// Every entry keyed "locMode" calls selectMode, so with duplicate keys the
					// last one decides the selection.
					for (int i = 0; i < activity.wearerParas.size(); i++) {
						if (((WearerPara) activity.wearerParas.get(i)).key.equals("locMode")) {  //找到定位模式对应的key
							activity.selectMode(((WearerPara) activity.wearerParas.get(i)).value);
						}
					}
				}
			}
		}else if(action.equals("com.teldalia.kt.wearerparapush")){  //接收设无参数信息推送的结果
			// Pushes carry no status check and always re-read the cache.
			activity.wearerParas = LoveSdk.getLoveSdk().trackerData.getWearerSets(activity.wearer.imei);
			if (activity.wearerParas != null && activity.wearerParas.size()>0) {
				for (int i = 0; i < activity.wearerParas.size(); i++) {
					if (((WearerPara) activity.wearerParas.get(i)).key.equals("locMode")) { //找到定位模式对应的key
						activity.selectMode(((WearerPara) activity.wearerParas.get(i)).value);
					}
				}
			}
		}
		
	}
	
}

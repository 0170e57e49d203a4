/*
 * Receives the results of setting and querying a wearer's sleep period and updates
 * SettingSleepTimeActivity to match. A set result closes the waiting dialog, shows a toast and
 * always closes the screen. Query and push results re-read the wearer's parameters from the SDK's
 * trackerData cache. For each "sleepPeriod" entry they copy its enabled flag into sleepEnabled and
 * its value into sleepPeriod. They then refresh the switch and time views in that order, and toast
 * any message.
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

class SleepTimeReceiver extends BroadcastReceiver {
	final SettingSleepTimeActivity activity;
	
	SleepTimeReceiver(SettingSleepTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// This action is also handled by LocationModeReceiver.
		if (action.equals("com.teldalia.kt.wearerworkmodeset")) { //设置睡眠时间后返回的结果
			if (!activity.isFinishing() && activity.progressDialog != null
					&& activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			String status = intent.getStringExtra("status");
			String msgTip = intent.getStringExtra("msg");
			// On success, an empty message falls back to the setting_success string.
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
					Toast.makeText(activity, msgTip, Toast.LENGTH_SHORT).show();
				}
			}
			
			// The screen closes after every set result, success or failure.
			activity.finish();
		}else if(action.equals("com.teldalia.kt.wearerparaquery")){ //设无参数信息查询结果
			String status = intent.getStringExtra("status");
			if("0".equals(status)){
				// Only a status of "0" re-reads the cache. The parameters are looked up by the
				// wearer's imei rather than read from the intent.
				activity.wearerParas = LoveSdk.getLoveSdk().trackerData.getWearerSets(activity.wearer.imei);
				if (activity.wearerParas != null && activity.wearerParas.size() > 0) {
					for (int i = 0; i < activity.wearerParas.size(); i++) {
						if (((WearerPara) activity.wearerParas.get(i)).key.equals("sleepPeriod")) {
							// An enabled value of 1 turns the period on and 0 turns it off. Any
							// other value keeps the previous sleepEnabled, though the period value
							// is still copied.
							if (((WearerPara) activity.wearerParas.get(i)).enabled == 1) {
								activity.sleepEnabled = true; // 设定的时间段有效
							} else if (((WearerPara) activity.wearerParas.get(i)).enabled == 0) {
								activity.sleepEnabled = false;
							}
							activity.sleepPeriod = ((WearerPara) activity.wearerParas.get(i)).value;
						}
					}
					// The views update only when the list is not empty, and after all entries are
					// read, so the last "sleepPeriod" entry decides.
					activity.updateSwitchState(); //更新按钮选中状态
					activity.updateTimeViews();   //更新起止时间
				}
			}
			// Any message is toasted, whether or not the query succeeded.
			String msgTip = intent.getStringExtra("msg");
			if(msgTip!=null && !msgTip.isEmpty()){
				Toast.makeText(activity, msgTip, Toast.LENGTH_SHORT).show();
			}
		}else if(action.equals("com.teldalia.kt.wearerparapush")){ //设无参数信息推送
			// Pushes skip the status check and follow the same steps as a successful query.
			activity.wearerParas = LoveSdk.getLoveSdk().trackerData.getWearerSets(activity.wearer.imei);
			if (activity.wearerParas != null && activity.wearerParas.size() > 0) {
				for (int i = 0; i < activity.wearerParas.size(); i++) {
					if (((WearerPara) activity.wearerParas.get(i)).key.equals("sleepPeriod")) {
						if (((WearerPara) activity.wearerParas.get(i)).enabled == 1) {
							activity.sleepEnabled = true;
						} else if (((WearerPara) activity.wearerParas.get(i)).enabled == 0) {
							activity.sleepEnabled = false;
						}
						activity.sleepPeriod = ((WearerPara) activity.wearerParas.get(i)).value;
					}
				}
				activity.updateSwitchState();
				activity.updateTimeViews();
			}
			String msgTip = intent.getStringExtra("msg");
			if(msgTip!=null && !msgTip.isEmpty()){
				Toast.makeText(activity, msgTip, Toast.LENGTH_SHORT).show();
			}
		}
		
	}
}

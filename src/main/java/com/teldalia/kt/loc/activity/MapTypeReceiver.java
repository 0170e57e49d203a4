/*
 * Closes the map type screen when a "com.teldalia.kt.connect" broadcast arrives, dismissing any
 * waiting dialog first.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// 广播监听器
class MapTypeReceiver extends BroadcastReceiver {
	final SettingMapTypeActivity activity;
	
	MapTypeReceiver(SettingMapTypeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// 网络连接广播
		if (action.equals("com.teldalia.kt.connect")) {
			if (!activity.isFinishing() && activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			activity.finish();
		}
	}
}

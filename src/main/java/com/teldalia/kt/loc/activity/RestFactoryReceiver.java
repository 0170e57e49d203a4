/*
 * Handles replies for the factory-reset screen. An "operationsend" reply only toasts any message.
 * A "reset" reply closes the waiting dialog. With status "0" it also shows a success toast, clears
 * the SDK's data for the wearer's imei and closes the screen. In every case it then toasts any
 * server message.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;

class RestFactoryReceiver extends BroadcastReceiver {
	final SettingRestFactoryActivity activity;
	
	RestFactoryReceiver(SettingRestFactoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// For this action, only a non-empty msg has any visible effect.
		if (action.equals("com.teldalia.kt.operationsend")) {
			String result = intent.getStringExtra("status");
			"0".equals(result);
			String msg = intent.getStringExtra("msg");    

			if (msg != null && !msg.isEmpty()) { // 服务器返回错误信息
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		} else if (action.equals("com.teldalia.kt.reset")) {
			if (!activity.isFinishing() && activity.progressDialog != null
					&& activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			String status = intent.getStringExtra("status");
			// On success, the cached data for this device is cleared before the screen closes.
			if ("0".equals(status)) { // 接收成功
				String hints = activity.getString(R.string.setting_success);
				Toast.makeText(activity, hints, Toast.LENGTH_SHORT).show();
				LoveSdk.getLoveSdk().clearWearerData(activity.wearer.imei);
				activity.finish();
			}
			
			// This runs whatever the status, so a success with a message shows two toasts in a
			// row.
			String msgTip = intent.getStringExtra("msg");  //tips string
            if (msgTip != null && !msgTip.isEmpty()) { // 服务器返回错误信息
                Toast.makeText(activity, msgTip, Toast.LENGTH_SHORT).show();
            }
		}
		
	}
}

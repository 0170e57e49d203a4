/*
 * Handles broadcasts about a wearer's "beltSwh" parameter for the fall-off settings activity, and
 * reads and writes that activity's fields directly. A set-result broadcast closes the progress
 * dialog. With status "0" it updates the stored switch status where needed, toasts and finishes
 * the activity. On failure it puts the switch image back to activity.lastState and toasts the
 * reason. A push broadcast reloads the stored status into fallOffEnabled and redraws the switch.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.utils.Utils;

class FallOffSwitchReceiver extends BroadcastReceiver {

	FallOffSwitchReceiver(SettingFallOffSwitchActivity activity) {
		super();
		this.activity = activity;
	}

	final SettingFallOffSwitchActivity activity;

	@Override
    public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (action.equals("com.teldalia.kt.wearerparaset")) {				//设置防拆开关
			// The dialog is dismissed only if the activity is not finishing and the dialog is
			// showing.
			if(!activity.isFinishing() && activity.progressDialog != null && activity.progressDialog.isShowing())
				activity.progressDialog.dismiss();

			String status = intent.getStringExtra("status");
			String msg = intent.getStringExtra("msg");

			if("0".equals(status)) {
				// A success message that contains "bdjc", in any case, takes this branch instead
				// of the generic success toast.
				if(!TextUtils.isEmpty(msg) && msg.toLowerCase().indexOf("bdjc") != -1) {

					String text = "";
					// The toast text is the part after the first underscore, and only when the
					// message has both a hyphen and an underscore; "a-b_c" gives "c".
					if(msg.split("-").length > 1 && msg.split("_").length > 1){
						text = msg.split("_")[1];
					}

					// The stored status is written as the opposite of lastState: true stores "0",
					// false stores "1".
					if(activity.lastState)
						LoveSdk.getLoveSdk().updateWearerParaStatus(LoveSdk.getLoveSdk().wearer.imei, "beltSwh", "0", -1);
					else
						LoveSdk.getLoveSdk().updateWearerParaStatus(LoveSdk.getLoveSdk().wearer.imei, "beltSwh", "1", 0);

					if (!TextUtils.isEmpty(text)) {
						Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
					}

				} else {
					String text = activity.getString(R.string.setting_success);
					Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
				}
				activity.finish();
			} else {
				//设置失败，判断是不是不在线，如果是不在线这个提示，并修改checkbox的状态
				if(Utils.isNotOnLine(status)) {
					String not_online = activity.getString(R.string.not_online);
					// If no wearer is loaded, the unformatted not-online string is shown.
					if(LoveSdk.getLoveSdk().wearer != null) {
						not_online = String.format(activity.getString(R.string.not_online), LoveSdk.getLoveSdk().wearer.getWearerName());
					}
					activity.updateSwitchImage(activity.lastState);

					Toast.makeText(activity, not_online, Toast.LENGTH_SHORT).show();
				} else {
					//开关状态不变
					activity.updateSwitchImage(activity.lastState);

					msg = intent.getStringExtra("msg");
					if(!TextUtils.isEmpty(msg))
						Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				}
			}
		} else if (action.equals("com.teldalia.kt.trackerldpush")) {				//查询防拆开关状态
			// Without a loaded wearer and device id, the switch is redrawn from the fallOffEnabled
			// value already held.
			if (LoveSdk.getLoveSdk().wearer != null && LoveSdk.getLoveSdk().wearer.imei != null) {
				activity.fallOffEnabled = LoveSdk.getLoveSdk().trackerData.getWearerParaStatus(LoveSdk.getLoveSdk().wearer.imei, "beltSwh");
			}
			activity.updateSwitchImage(activity.fallOffEnabled);
		}
	}
}

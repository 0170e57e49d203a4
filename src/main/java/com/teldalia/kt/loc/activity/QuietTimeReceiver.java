/*
 * Handles the replies for the quiet-time screen. A set reply closes the waiting dialog. On status
 * "0" it caches the activity's list in LoveSdk.quietTimes under the imei and closes the screen.
 * Other statuses show a toast. Query and push replies parse the "msg" extra as a JSON array of
 * per-device records and take the mrs list from the first record whose imei matches. That list is
 * copied into the activity before refreshView() runs. The edit button is shown only when entries
 * exist and editing is off.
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
import com.teldalia.kt.loc.data.response.QuietTimeQueryResponseData;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

class QuietTimeReceiver extends BroadcastReceiver {
	final SettingQuietTimeActivity activity;
	
	QuietTimeReceiver(SettingQuietTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// 设置免打扰时间后返回结果
		if (action.equals("com.teldalia.kt.quiettimeset")) {
			if (!activity.isFinishing() && activity.progressDialog != null
					&& activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			String status = intent.getStringExtra("status");
			String msgTip = intent.getStringExtra("msg");
			if ("0".equals(status)) { // 接收成功
				// Only a confirmed set updates the SDK cache, so a failed set leaves the earlier
				// cached list in place.
				LoveSdk.getLoveSdk().quietTimes.put(activity.imei, activity.quietTimes);
				activity.finish();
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
		} else if (action.equals("com.teldalia.kt.quiettimequery")
				|| action.equals("com.teldalia.kt.quiettimepush")) { // 接收到免打扰时间信息
			if (!activity.isFinishing() && activity.progressDialog != null
					&& activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			String msgData = intent.getStringExtra("msg");
			String status = intent.getStringExtra("status");
			JSONArray jsonArray = null;
			Gson gson = new Gson();
			try {
				if ("0".equals(status)) {
					// The message must be a JSON array. Each element is turned back into a string
					// and mapped by Gson to a QuietTimeQueryResponseData.
					jsonArray = new JSONArray(msgData);
					for (int i = 0; i < jsonArray.length(); i++) {
		    	        JSONObject obj = jsonArray.getJSONObject(i);							
						QuietTimeQueryResponseData responseData = gson.fromJson(obj.toString(), QuietTimeQueryResponseData.class);
						// The first record for this screen's imei wins; records for other devices
						// are skipped.
						if (responseData.imei.equals(activity.imei)) {
							activity.quietTimes = responseData.mrs;
							activity.refreshView();
							break;
						}
					}
					
					// The edit button appears only for a non-empty list and only while not already
					// editing, so it does not cover the editing state.
					if (activity.quietTimes != null && activity.quietTimes.size() > 0) {
						if (activity.editing == false) {
							activity.rightText.setText(activity.getString(R.string.btn_edit));
							activity.rightText.setVisibility(View.VISIBLE);
						}
					}
				} else {
					// For any other status, the raw msg text is shown as a toast.
					Toast.makeText(activity, msgData, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
			}
		}
	}
}

/*
 * Sends family-number broadcasts to the family-number activity. A query result and a push both
 * rebuild the layout from the status; the push passes an empty message. A set result closes the
 * progress dialog, then either finishes the screen with a success toast or toasts the failure.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.utils.Utils;

class FamilyNumReceiver extends BroadcastReceiver {
	FamilyNumReceiver(SettingFamilyNumActivity activity) {
		super();
		this.activity = activity;
	}

	final SettingFamilyNumActivity activity;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.teldalia.kt.familynumberquery")) {            // 查询亲情号码
			String msg = intent.getStringExtra("msg");
			String status = intent.getStringExtra("status");
			// The query passes both the status and the server message to refreshLayout.
			activity.refreshLayout(status, msg);
		}else if (action.equals("com.teldalia.kt.familynumberpush")) {  // 亲情号码 push
			String msg = intent.getStringExtra("msg");
			String status = intent.getStringExtra("status");
			activity.refreshLayout(status, "");
		} else if (action.equals("com.teldalia.kt.familynumberset")) {  // 设置亲情号码
			if(!activity.isFinishing() && activity.progressDialog != null && activity.progressDialog.isShowing()){
				activity.progressDialog.dismiss();
			}

			String status = intent.getStringExtra("status");
			String msg = intent.getStringExtra("msg");

			if("0".equals(status)) {
				activity.finishActivity();

				// A success with no message falls back to the generic success string.
				if (TextUtils.isEmpty(msg)) {
					msg = activity.getString(R.string.setting_success);
				}

				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			} else {
				//设置失败，判断是不是不在线，如果是不在线这个提示
				if(Utils.isNotOnLine(status)) {
					msg = String.format(activity.getString(R.string.not_online), activity.wearer.getWearerName());
					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				} else if(!TextUtils.isEmpty(msg)) {
					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}

package com.teldalia.kt.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * The platform's answer to ChangePassWordActivity's password change: on success the login screen
 * opens, else the screen stays with the server's message.
 */
class PasswordChangeReceiver extends BroadcastReceiver {
	final ChangePassWordActivity activity;

	PasswordChangeReceiver(ChangePassWordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity.progressDialog2 != null && activity.progressDialog2.isShowing()) {
			activity.progressDialog2.dismiss();
		}
		String msg = intent.getStringExtra("msg");
		if (!TextUtils.isEmpty(msg)) {
			activity.showMessage(msg);
		}
		if ("0".equals(intent.getStringExtra("status"))) {
			activity.backToLogin();
		}
	}
}

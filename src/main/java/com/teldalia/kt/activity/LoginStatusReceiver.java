/*
 * Receives long-connection result broadcasts for LoginActivity and updates the activity, saved
 * preferences and SocketManager's static flags. On a connect broadcast the status extra picks the
 * branch. "0" stores the logged-in state. E105, when uid and source are known, starts a
 * registration instead. E108 and every other status clear the saved passwords and show an error. A
 * device-query broadcast with status "0" closes the login screen.
 */
package com.teldalia.kt.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.teldalia.kt.LoveAroundApp;
import com.teldalia.kt.action.OldRegisterAction;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.OauthPassword;
import com.teldalia.kt.utils.PreferenceUtil;
import com.teldalia.kt.utils.Utils;

/**
 * 长连接连接状态返回广播
 */
class LoginStatusReceiver extends BroadcastReceiver {
	final LoginActivity activity;

	LoginStatusReceiver(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.teldalia.kt.connect")) {
			String status = intent
					.getStringExtra("status");
			String msg = intent.getStringExtra("msg");
			if ("0".equals(status)) {
				if (!activity.isFinishing() && activity.progressDialog3 != null
						&& activity.progressDialog3.isShowing()) {
					activity.progressDialog3.dismiss();
				}
				Utils.setSharedPreferencesAll(context, false,
						"key_kot", SocketManager.loginMethod);
				String source = Utils.getStringSharedPreferences(activity,
						"source", SocketManager.loginMethod);
				// An empty stored source falls back to login type 1, and a non-numeric one would
				// make parseInt throw NumberFormatException.
				LoveAroundApp.setLoginType(Integer
						.parseInt(TextUtils.isEmpty(source) ? "1" : source));
				PreferenceUtil.setExitState(activity.getApplicationContext(),
						false);
			} else if ("E108".equals(status)) {
				if (!activity.isFinishing() && activity.progressDialog3 != null
						&& activity.progressDialog3.isShowing()) {
					activity.progressDialog3.dismiss();
				}
				SocketManager.enableConn = false;
				String nameStr = activity.nameEdit.getText().toString().trim();
				// Only the typed name is kept. key_nameex gets nameStr, password and socket_pass
				// are overwritten with empty strings, and the password box is cleared to match.
				Utils.setSharedPreferencesAll(activity, new String[] {
						nameStr, "", "" }, new String[] {
						"key_nameex",
						"password",
						"socket_pass" },
						SocketManager.loginMethod);
				activity.pwEdit.setText("");
				Toast.makeText(activity, activity.getString(R.string.login_pwd_err),
						Toast.LENGTH_SHORT).show();
			} else if ("E105".equals(status)
					&& !TextUtils.isEmpty(activity.uid) && !TextUtils.isEmpty(activity.source)) {
				// 用户不存在自动注册
				SocketManager.enableConn = false;
				// progressDialog3 stays open in this branch because OldRegisterAction continues
				// the flow with uid, a password derived from it, and source.
				String md5Psw = OauthPassword.getMD5Psw(activity.uid);
				new OldRegisterAction(activity, activity, activity.uid, md5Psw,
						activity.source).sendMessage(false, "");
			} else {
				if (!activity.isFinishing() && activity.progressDialog3 != null
						&& activity.progressDialog3.isShowing()) {
					activity.progressDialog3.dismiss();
				}
				SocketManager.enableConn = false;
				String nameStr = activity.nameEdit.getText().toString().trim();
				Utils.setSharedPreferencesAll(activity, new String[] {
						nameStr, "", "" }, new String[] {
						"key_nameex",
						"password",
						"socket_pass" },
						SocketManager.loginMethod);
				activity.pwEdit.setText("");
				// Unlike the E108 branch, this one shows the broadcast's own msg extra, which is
				// null if the sender put none.
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		} else if ("com.teldalia.kt.wearerquery".equals(intent.getAction())) {// 设备查询
			String status = intent.getStringExtra("status");
			if ("0".equals(status)) {
				Toast.makeText(activity, activity.getString(R.string.login_success), Toast.LENGTH_SHORT).show();
				activity.finish();
			}
		}
	}
}

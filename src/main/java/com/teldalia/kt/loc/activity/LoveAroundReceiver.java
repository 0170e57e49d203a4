/*
 * Handles two broadcasts for LoveAroundActivity: the result of a connection attempt and the result
 * of a wearer query. On a connect status of "0" it dismisses the activity's progress dialog,
 * stores login preferences and sets the app login type. On any other connect status it clears
 * SocketManager.enableConn and finishes the activity, except that E105 with a non-empty account
 * name hands off to OldRegisterAction instead. A wearerquery status of "0" opens a map screen if
 * LoveSdk already holds wearers, or the code-scan add screen if not, then finishes.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.teldalia.kt.LoveAroundApp;
import com.teldalia.kt.action.OldRegisterAction;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.PreferenceUtil;
import com.teldalia.kt.utils.Utils;

class LoveAroundReceiver extends BroadcastReceiver {
	final LoveAroundActivity activity;
	
	LoveAroundReceiver(LoveAroundActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// intent.getAction() is dereferenced directly here, so every intent delivered to this
		// receiver must carry an action.
		if (intent.getAction().equals("com.teldalia.kt.connect")) {
			String status = intent.getStringExtra("status");
			String msg = intent.getStringExtra("msg");
			if ("0".equals(status)) {
				// The dialog is only touched while the activity is not finishing; each status
				// branch below repeats this same guard before acting.
				if (!activity.isFinishing()) {
					if (activity.progressDialog4 != null)
						if (activity.progressDialog4.isShowing())
							activity.progressDialog4.dismiss();
				}
				// Clears the key_kot flag under the SocketManager.loginMethod scope; the stored
				// source is then read from that same scope.
				Utils.setSharedPreferencesAll(context, false, "key_kot", SocketManager.loginMethod);
				String source_str = Utils.getStringSharedPreferences(activity, "source", SocketManager.loginMethod);
				// A missing or empty stored source falls back to "1", so a stored "2" gives login
				// type 2 and no stored value gives 1; a non-numeric stored value makes parseInt
				// throw NumberFormatException.
				int source = Integer.parseInt(TextUtils.isEmpty(source_str) ? "1" : source_str);
				LoveAroundApp.setLoginType(source);
				PreferenceUtil.setExitState(activity.getApplicationContext(), false);

			} else if ("E108".equals(status)) {
				if (!activity.isFinishing()) {
					if (activity.progressDialog4 != null)
						if (activity.progressDialog4.isShowing())
							activity.progressDialog4.dismiss();
				}
				SocketManager.enableConn = false;
				Toast.makeText(activity, activity.getString(R.string.login_pwd_err), Toast.LENGTH_SHORT).show();
				activity.finish();
			} else if ("E105".equals(status)) {
				// E105 with a known account name re-registers through OldRegisterAction with the
				// activity's name, MD5 and email, and leaves the activity and its dialog open.
				// Without a name it fails like the other codes, toasting the server msg and
				// finishing.
				if (!TextUtils.isEmpty(activity.accountName)) {	
					SocketManager.enableConn = false;
					OldRegisterAction oldRegToNew = new OldRegisterAction(activity, activity, activity.accountName, activity.accountMd5, activity.email, "1");
					oldRegToNew.sendMessage(false, "");
				} else {
					if (!activity.isFinishing()) {
						if (activity.progressDialog4 != null)
							if (activity.progressDialog4.isShowing()) {
								activity.progressDialog4.dismiss();
							}
					}
					SocketManager.enableConn = false;
					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
					activity.finish();
				}
			} else {
				if (!activity.isFinishing()) {
					if (activity.progressDialog4 != null)
						if (activity.progressDialog4.isShowing())
							activity.progressDialog4.dismiss();
				}
				SocketManager.enableConn = false;
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				activity.finish();
			}

		} else if ("com.teldalia.kt.wearerquery".equals(intent.getAction())) {
			String status = intent.getStringExtra("status");
			if ("0".equals(status)) {

				if (!"C001".equals("C003")) {
					Intent intent0 = null;
					if (LoveSdk.getLoveSdk().getWearers() != null && LoveSdk.getLoveSdk().getWearers().size() > 0) {
						// IS_FOREIGN_VERSION or a stored key_maptype of 1 selects
						// LocationGMapActivity; any other stored value, including the default 0,
						// selects LocationAMapActivity.
						intent0 = new Intent(activity, Utils.IS_FOREIGN_VERSION || Utils.getIntSharedPreferences(activity,
                                "key_maptype", 0, SocketManager.loginMethod) == 1 ? LocationGMapActivity.class : LocationAMapActivity.class);
					} else {
						intent0 = new Intent(activity, ScanCodeAddActivity.class);
					}
					activity.startActivity(intent0);
					activity.finish();
				}
			}
		}
	}
}

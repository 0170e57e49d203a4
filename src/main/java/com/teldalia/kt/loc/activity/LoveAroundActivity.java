/*
 * Starts a session from launch extras and forwards to the next screen. If SocketManager already
 * reports a connection, it opens a map screen when LoveSdk has wearers, or the scan-to-add screen
 * otherwise, and finishes. If not, it builds an account name from the "username" extra, checks it
 * and any "email" extra, stores derived credentials and connects the socket behind a progress
 * dialog. LoveAroundReceiver, registered for the connect and wearer-query actions, and the
 * NoticeError and NoticeSuccess callbacks handle what follows.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.teldalia.kt.action.OldRegisterAction;
import com.teldalia.kt.activity.BaseActivity;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.MD5Util;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.utils.DES;
import com.teldalia.kt.utils.Encrypt;
import com.teldalia.kt.utils.RegExp;
import com.teldalia.kt.utils.Utils;

public class LoveAroundActivity extends BaseActivity {
	BroadcastReceiver connectReceiver = new LoveAroundReceiver(this);
	String accountName;
	String accountMd5;
	String email;
	CustomProgressDialog progressDialog4;

	private void registerForceLogoutReceiver() {
		if (SocketManager.isConnected.get()) {
			if (LoveSdk.getLoveSdk().getWearers() != null
					&& LoveSdk.getLoveSdk().getWearers().size() > 0) {
				// LocationGMapActivity for the foreign build or when key_maptype stored for this
				// login method is 1, LocationAMapActivity otherwise.
				Intent intent = new Intent(LoveAroundActivity.this,
						Utils.IS_FOREIGN_VERSION || Utils.getIntSharedPreferences(this,
						"key_maptype", 0, SocketManager.loginMethod) == 1 ? LocationGMapActivity.class : LocationAMapActivity.class);
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent(LoveAroundActivity.this,
						ScanCodeAddActivity.class);
				startActivity(intent);
				finish();
			}
		} else {
			Bundle bun = getIntent().getExtras();
			if (bun != null) {
				if (bun.containsKey("username")) {
					// The prefix alone is five characters, so the length check fails only for an
					// empty username ("C001_"), while a null value becomes "C001_null" by string
					// concatenation. The MD5 is computed before the check.
					accountName = "C001_" + bun.getString("username");
					accountMd5 = MD5Util.toMD5(accountName).toLowerCase();
					if (TextUtils.isEmpty(accountName)
							|| accountName.length() < 6) {
						Toast.makeText(LoveAroundActivity.this,
								getString(R.string.edit_hint_name),
								Toast.LENGTH_SHORT).show();
						finish();
						return;
					}
				}
				bun.containsKey("password");
				if (bun.containsKey("email")) {
					email = bun.getString("email");
					if (TextUtils.isEmpty(email) || !RegExp.EmailRegExp(email)) {
						Toast.makeText(LoveAroundActivity.this,
								getString(R.string.edit_hint_email),
								Toast.LENGTH_SHORT).show();
						finish();
						return;
					}
				}
				performLogin();
			} else {
				Toast.makeText(LoveAroundActivity.this,
						getString(R.string.edit_hint_name), Toast.LENGTH_SHORT)
						.show();
				finish();
			}
		}
	}

	private void performLogin() {
		String userName;
		// The MD5 form is preferred; the plain name is used only when no hash was made.
		if (TextUtils.isEmpty(accountMd5)) {
			userName = accountName;
		} else {
			userName = accountMd5;
		}

		// falls back to Encrypt when DES fails with an Error
		String enPwd = null;
		try {
			DES des = new DES();
			enPwd = des.crypt(userName, "DECODE", DES.getCodeKey());
		} catch (Error err) {
			enPwd = Encrypt.encryptPwd(userName);
		}

		// The same derived value is stored as both password and socket_pass, scoped by
		// SocketManager.loginMethod, before connectSocket runs.
		Utils.setSharedPreferencesAll(LoveAroundActivity.this, new String[] {
				accountName, enPwd, enPwd }, new String[] { "key_nameex",
				"password", "socket_pass" }, SocketManager.loginMethod);
		LoveSdk.getLoveSdk().connectSocket("", SocketManager.loginMethod);

		progressDialog4 = new CustomProgressDialog(LoveAroundActivity.this)
				.createDialog(R.drawable.refresh_normal);
		// Showing a dialog for a finishing activity can fail with a window error, so it is skipped
		// then.
		if (!LoveAroundActivity.this.isFinishing()) {
			progressDialog4.show();
		}
	}

	private void registerReceivers() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.teldalia.kt.connect");
		intentFilter
				.addAction("com.teldalia.kt.wearerquery");
		registerReceiver(connectReceiver, intentFilter);
	}

	@Override
	public void NoticeError(KtAction action, int type) {
		// Dismissed only while still shown and the activity is alive; the server's description is
		// then shown and the screen closes.
		if (!this.isFinishing() && progressDialog4 != null
				&& progressDialog4.isShowing()) {
			progressDialog4.dismiss();
		}
		String msg = action.getKtMessage().getResDesc();
		showMessage(msg);
		finish();
	}

	@Override
	public void NoticeSuccess(KtAction action) {
		super.NoticeSuccess(action);
		if (action instanceof OldRegisterAction) {
			// ConnectRes blanked the stored password on E105: sign in again as the new account.
			progressDialog4.dismiss();
			performLogin();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lovearound);

		// registerReceivers runs even if the first call finished the activity, which keeps the
		// unregister in onDestroy matched.
		registerForceLogoutReceiver();
		registerReceivers();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(connectReceiver);
		if (progressDialog4 != null && progressDialog4.isShowing()) {
			progressDialog4.dismiss();
		}
		progressDialog4 = null;
	}
}

/*
 * Reads the stored map type with the default 0 and ticks the matching row. A different choice made
 * while a network is present is saved, shown at once, covered by a "setting" dialog and followed
 * by a socket restart: the service stops now and connectSocket runs 1000 ms later. MapTypeReceiver
 * is registered for "com.teldalia.kt.connect" for the life of the screen. onDestroy undoes the
 * registration and the AppUtils entry and dismisses a dialog left showing.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * Picks the map: 0 is AMap, 1 is Google (preference key_maptype). The sign-in tells the server
 * the map type, so a change signs in again; MapTypeReceiver closes the screen once connected.
 */
public class SettingMapTypeActivity extends CustomTitleBarActivity implements View.OnClickListener {

	CustomProgressDialog progressDialog;
	private ImageView amapImage, gmapImage;
	private int mapType;

	BroadcastReceiver receiver = new MapTypeReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_map_type);
		setTitle(getString(R.string.setting_maptype));
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		findViewById(R.id.set_amap_rl).setOnClickListener(this);
		findViewById(R.id.set_gmap_rl).setOnClickListener(this);
		amapImage = (ImageView) findViewById(R.id.set_amap_img);
		gmapImage = (ImageView) findViewById(R.id.set_gmap_img);
		// The same key and the same SocketManager.loginMethod argument are used when selectMapType
		// saves the choice.
		mapType = Utils.getIntSharedPreferences(this, "key_maptype", 0, SocketManager.loginMethod);
		updateView();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.teldalia.kt.connect");
		registerReceiver(receiver, filter);
		AppUtils.activityS.add(this);
	}

	private void updateView() {
		// Any value other than 1 ticks AMap, so an unexpected stored value shows as AMap.
		// INVISIBLE keeps both rows' layout unchanged.
		amapImage.setVisibility(mapType == 1 ? View.INVISIBLE : View.VISIBLE);
		gmapImage.setVisibility(mapType == 1 ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Choosing the type already in use does nothing. Without a network the choice is not kept.
	 */
	private void selectMapType(int type) {
		if (type == mapType) {
			return;
		}
		if (!SocketUtils.hasNetwork(this)) {
			Toast.makeText(this, getString(R.string.err_network), Toast.LENGTH_SHORT).show();
			return;
		}
		// The new type is shown and saved before the socket is stopped and the reconnect posted,
		// so the sign-in a second later comes after the save.
		mapType = type;
		updateView();
		Utils.setSharedPreferencesAll(this, mapType, "key_maptype", SocketManager.loginMethod);
		// The dialog stays up after this method returns. Here only onDestroy dismisses it, and
		// only if it is still showing.
		progressDialog = new CustomProgressDialog(this).createDialog(R.drawable.refresh_normal)
				.setMessage(getString(R.string.setting));
		progressDialog.show();
		SocketUtils.stopSocketService(this);
		// The old service's onDestroy turns SocketManager.enableConn off, so sign in again a second
		// later, as LoginMessageHandler does.
		new Handler().postDelayed(() -> LoveSdk.getLoveSdk().connectSocket("", SocketManager.loginMethod), 1000L);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivTitleBtnLeftButton) {
			finish();
		} else if (v.getId() == R.id.set_amap_rl) {
			selectMapType(0);
		} else if (v.getId() == R.id.set_gmap_rl) {
			selectMapType(1);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still showing when the screen is destroyed would leak its window, so it is
		// dismissed first.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		unregisterReceiver(receiver);
		AppUtils.activityS.remove(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// "MT" names this page in the Umeng analytics calls; the page end here pairs with
		// onPageStart in onResume.
		MobclickAgent.onPageEnd("MT");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MT");
		MobclickAgent.onResume(this);
	}
}

/*
 * Lets the user pick how the default wearer signals incoming calls (vibrate, sound, sound plus
 * vibrate, or silence) and sends the choice through SocketManager. On create it wires the title
 * bar and four rows, reads the stored "ringMode" parameter to preselect a row, registers a
 * receiver for the ring-mode set and push actions, and adds itself to the shared activity list.
 * ringMode holds the current choice: row taps change it through updateRingMode, and saveRingMode
 * sends it behind a progress dialog, which onDestroy dismisses if it is still showing.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.res.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SettingCallReminderActivity extends CustomTitleBarActivity {

	private ImageView soundVibrateImage;
	private ImageView soundImage;
	private ImageView vibrateImage;
	private ImageView silenceImage;

	private RelativeLayout soundVibrateLayout;
	private RelativeLayout soundLayout;
	private RelativeLayout vibrateLayout;
	private RelativeLayout silenceLayout;

	CustomProgressDialog progressDialog;
	/**
	 * Built with this activity; registered in onCreate and unregistered in onDestroy.
	 */
	BroadcastReceiver receiver = new RingModeReceiver(this);

	/**
	 * Starts at 0 (vibrate) until a stored value or a tap changes it.
	 */
	int ringMode;

	/**
	 * The rows and title bar buttons all report to this activity's onClick; the silence row and
	 * its divider line are made visible here.
	 */
	private void initViews() {

		setTitle(getString(R.string.setting_callreminder));

		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(getString(R.string.setting_save));
		rightText.setOnClickListener(this);

		((TextView) findViewById(R.id.set_reminder_title)).setText(R.string.setting_callreminder_title);

		soundVibrateLayout = (RelativeLayout) findViewById(R.id.set_sound_viberate_rl);
		soundVibrateLayout.setOnClickListener(this);
		soundVibrateImage = (ImageView) findViewById(R.id.set_sound_viberate_img);

		soundLayout = (RelativeLayout) findViewById(R.id.set_sound_rl);
		soundLayout.setOnClickListener(this);
		soundImage = (ImageView) findViewById(R.id.set_sound_img);

		vibrateLayout = (RelativeLayout) findViewById(R.id.set_viberate_rl);
		vibrateLayout.setOnClickListener(this);
		vibrateImage = (ImageView) findViewById(R.id.set_viberate_img);

		silenceLayout = (RelativeLayout) findViewById(R.id.set_silence_rl);
		silenceLayout.setOnClickListener(this);
		silenceImage = (ImageView) findViewById(R.id.set_silence_img);

		findViewById(R.id.line_silence).setVisibility(View.VISIBLE);
		silenceLayout.setVisibility(View.VISIBLE);

		soundVibrateLayout.setEnabled(true);
		soundLayout.setEnabled(true);
		vibrateLayout.setEnabled(true);
		silenceLayout.setEnabled(true);
	}

	// 0是震动,1是声音,2是声音+震动,3是静音
	private void updateRingMode(int mode) {
		// Each known mode shows exactly one check image; for example, mode 3 hides the other three
		// and shows only silence. Any other value leaves the images unchanged but is still stored
		// in ringMode.
		switch (mode) {
		case 0:
			soundVibrateImage.setVisibility(View.GONE);
			soundImage.setVisibility(View.GONE);
			vibrateImage.setVisibility(View.VISIBLE);
			silenceImage.setVisibility(View.GONE);
			break;
		case 1:
			soundVibrateImage.setVisibility(View.GONE);
			soundImage.setVisibility(View.VISIBLE);
			vibrateImage.setVisibility(View.GONE);
			silenceImage.setVisibility(View.GONE);
			break;
		case 2:
			soundVibrateImage.setVisibility(View.VISIBLE);
			soundImage.setVisibility(View.GONE);
			vibrateImage.setVisibility(View.GONE);
			silenceImage.setVisibility(View.GONE);
			break;
		case 3:
			soundVibrateImage.setVisibility(View.GONE);
			soundImage.setVisibility(View.GONE);
			vibrateImage.setVisibility(View.GONE);
			silenceImage.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		ringMode = mode;
	}

	/**
	 * Looks for the "ringMode" key among the default wearer's stored parameters; a later match
	 * overrides an earlier one. Null or empty values are skipped, and exceptions such as a
	 * non-numeric value are swallowed, which keeps mode 0.
	 */
	final void loadRingMode() {
		try {
			List<WearerPara> lstSetting = LoveSdk.getLoveSdk().trackerData
					.getWearerSets(LoveSdk.getLoveSdk().getDefaultWearer().imei);
			if (lstSetting != null && lstSetting.size() > 0) {
				for (int i = 0; i < lstSetting.size(); i++) {
					if (lstSetting.get(i).key.equals("ringMode")) {
						if (null != lstSetting.get(i).value
								&& !lstSetting.get(i).value.equals("")) {
							updateRingMode(Integer.valueOf(lstSetting.get(i).value));
						}
					}
				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Lets the receiver get the device's set result and push updates while the screen exists.
	 */
	private void registerRingModeReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.teldalia.kt.ringmodeset");
		filter.addAction("com.teldalia.kt.ringmodepush");
		registerReceiver(receiver, filter);
	}

	/**
	 * Without a network only a toast appears and nothing is queued. Otherwise the package is
	 * queued for the default wearer, and the progress dialog is kept in a field so that onDestroy
	 * can dismiss it.
	 */
	private void saveRingMode() {
		if (!SocketUtils.hasNetwork(SettingCallReminderActivity.this)) {
			Toast.makeText(SettingCallReminderActivity.this,
					getString(R.string.err_network), Toast.LENGTH_SHORT).show();
		} else {
			SocketManager.addTrackerRingModeSetPkg(LoveSdk.getLoveSdk()
					.getDefaultWearer().imei, ringMode);
			progressDialog = new CustomProgressDialog(
					SettingCallReminderActivity.this).createDialog(
					R.drawable.refresh_normal).setMessage(
					getString(R.string.setting));
			progressDialog.show();
		}
	}

	private void exit() {
		finish();
	}

	/**
	 * The rows map to mode numbers 2, 1, 0 and 3 in the order sound plus vibrate, sound, vibrate,
	 * silence; tapping a row only changes the screen until save is tapped.
	 */
	@Override
	public void onClick(View v) {
		int id=v.getId();
		if (id == R.id.ivTitleBtnLeftButton) {
			exit();
		}

		if (v.getId() == R.id.ivTitleBtnRightText) {
			saveRingMode();

		} else if (id == R.id.set_sound_viberate_rl) {
			updateRingMode(2);
		} else if (id == R.id.set_sound_rl) {
			updateRingMode(1);

		} else if (id == R.id.set_viberate_rl) {
			updateRingMode(0);

		} else if (id == R.id.set_silence_rl) {
			updateRingMode(3);

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_reminder);
		initViews();
		loadRingMode();
		registerRingModeReceiver();
        AppUtils.activityS.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		// Dismissing the dialog here keeps its window from staying attached to the destroyed
		// activity.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		AppUtils.activityS.remove(this);
	}

	/**
	 * Back finishes the screen and returns false, so the superclass never handles the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Ending the analytics page "SCR" and pausing the session pair with the start and resume calls
	 * in onResume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SCR");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SCR");
		MobclickAgent.onResume(this);
	}
}

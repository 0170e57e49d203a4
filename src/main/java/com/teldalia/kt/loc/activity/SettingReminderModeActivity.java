/*
 * Lets the user choose one of three reminder modes, sound with vibration, sound only or vibration
 * only, as values 0, 1 and 2. The choice is saved in shared preferences under "key_reminder",
 * scoped by SocketManager.loginMethod. onCreate restores the saved value, defaulting to 0, and
 * marks it with a visible check image. Each row click saves and marks its mode at once; there is
 * no separate save step.
 */
package com.teldalia.kt.loc.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class SettingReminderModeActivity extends CustomTitleBarActivity {

	private RelativeLayout soundVibrateLayout;
	private RelativeLayout soundLayout;
	private RelativeLayout vibrateLayout;
	private ImageView soundVibrateImage;
	private ImageView soundImage;
	private ImageView vibrateImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_reminder);

		registerActionReceiver();
		
		loadMode();
		
		AppUtils.activityS.add(SettingReminderModeActivity.this);
	}
	
	/**
	 * Binds the three mode rows and their check images; loadMode needs these fields set, so this
	 * must run first.
	 */
	private void registerActionReceiver() {
		setTitle(getString(R.string.setting_reminder_title));
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		
		soundVibrateLayout = (RelativeLayout) findViewById(R.id.set_sound_viberate_rl);
		soundVibrateLayout.setOnClickListener(this);
		soundVibrateImage = (ImageView) findViewById(R.id.set_sound_viberate_img);
		soundLayout = (RelativeLayout) findViewById(R.id.set_sound_rl);
		soundLayout.setOnClickListener(this);
		soundImage = (ImageView) findViewById(R.id.set_sound_img);
		vibrateLayout = (RelativeLayout) findViewById(R.id.set_viberate_rl);
		vibrateLayout.setOnClickListener(this);
		vibrateImage = (ImageView) findViewById(R.id.set_viberate_img);
		
		soundVibrateLayout.setEnabled(true);
		soundLayout.setEnabled(true);
		vibrateLayout.setEnabled(true);
	}
	
	/**
	 * Shows the one check image matching type and hides the other two. Any other value changes no
	 * image. The value is saved even when only redisplaying the loaded one.
	 */
	private void selectMode(int type) {
		switch (type) {
		case 0:
			soundVibrateImage.setVisibility(View.VISIBLE);
			soundImage.setVisibility(View.GONE);
			vibrateImage.setVisibility(View.GONE);
			break;
		case 1:
			soundVibrateImage.setVisibility(View.GONE);
			soundImage.setVisibility(View.VISIBLE);
			vibrateImage.setVisibility(View.GONE);
			break;
		case 2:
			soundVibrateImage.setVisibility(View.GONE);
			soundImage.setVisibility(View.GONE);
			vibrateImage.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		
		Utils.setSharedPreferencesAll(SettingReminderModeActivity.this, Integer.valueOf(type), "key_reminder", SocketManager.loginMethod);
	}
	
	private void loadMode() {
		// With no stored value, 0 is returned, so the sound-and-vibration row is marked.
		int type = Utils.getIntSharedPreferences(SettingReminderModeActivity.this, "key_reminder", 0, SocketManager.loginMethod);
		selectMode(type);
	}
	
	private void closeActivity() {
		finish();
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivTitleBtnLeftButton) {
			closeActivity();
		} else if (v.getId() == R.id.set_sound_viberate_rl) {
			selectMode(0);
		} else if (v.getId() == R.id.set_sound_rl) {
			selectMode(1);
		} else if (v.getId() == R.id.set_viberate_rl) {
			selectMode(2);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back finishes the activity and returns false; the current mode is already saved, so
		// leaving loses nothing.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			closeActivity();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppUtils.activityS.remove(SettingReminderModeActivity.this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SR");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SR");
		MobclickAgent.onResume(this);
	}

}

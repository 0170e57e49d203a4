/*
 * Edits a tracker's scheduled power-on time, power-off time and weekday repeat. initData asks the
 * tracker for its current schedule over the socket and builds a default weekday map, then
 * refreshViews fills the switch, times and repeat text from the autoPowerData cache in LoveSdk,
 * keyed by imei. The switch, the save button and the repeat dialog all end in
 * addTrackerAutoPowerSetPkg, each time behind a progress dialog. A receiver for the autopower
 * query, set and push broadcasts is registered in onCreate and unregistered in onDestroy.
 */
package com.teldalia.kt.loc.activity;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.response.AutoPowerResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.res.MyDialog;

import java.util.HashMap;
import java.util.Map;

public class SettingWatchAutoPowerActivity extends
		CustomTitleBarActivity implements View.OnClickListener {

	private ImageView switchView;
	private TextView startTimeView;
	private TextView stopTimeView;
	private AutoPowerResponseData autoPowerData;
	Wearer wearer;
	CustomProgressDialog progressDialog;
	TextView repeatView;
	private boolean enabledLocal = false;
	String[] weekNames;
	/**
	 * Keys are names from weekNames, and values are 1 for repeat on that day or 0 for off; day
	 * order always comes from weekNames.
	 */
	public Map<String, Integer> weekMap = new HashMap<String, Integer>();

	public static int TimeStartType = 0;
	public static int TimeStopType = 1;

	BroadcastReceiver receiver = new AutoPowerReceiver(this);

	/**
	 * Concatenates one digit per day in weekNames order, so the default map gives "0111110". A
	 * null or empty map yields "".
	 */
	private String weekMapToString(Map<String, Integer> weekMap) {
		String weekString = "";
		if (weekMap != null && weekMap.size() > 0) {
			for (int i = 0; i < weekMap.size(); i++) {
				weekString = weekString
						+ String.valueOf(weekMap.get(weekNames[i]));
			}
			return weekString;
		} else {
			return weekString;
		}
	}

	private void registerActionReceiver() {

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.teldalia.kt.autopowerquery");
		intentFilter.addAction("com.teldalia.kt.autopowerset");
		intentFilter.addAction("com.teldalia.kt.autopowerpush");
		registerReceiver(receiver, intentFilter);
	}

	/**
	 * 显示设置时间的选择器
	 */
	@SuppressLint("InlinedApi")
	private void showTimePicker(View v, final int timeType) {

		// "07:30" gives hour 7 and minute 30. Text of any other length starts at 00:00, and a
		// parse error keeps whatever was parsed before it.
		TextView textView = (TextView) v;

		String textStr = textView.getText().toString().trim()
				.replace(":", "");

		int initHour = 0;
		int initMinute = 0;
		try {
			if (!"".equals(textStr) && textStr.length() == 4) {
				initHour = Integer.parseInt(textStr.substring(0, 2));
				initMinute = Integer.parseInt(textStr.substring(2, 4));
			} else {
				initHour = 0;
				initMinute = 0;
			}
		} catch (Exception e) {
		}

		TimePickerDialog dialog = new TimePickerDialog(this,
				TimePickerDialog.THEME_HOLO_LIGHT, new AutoPowerTimeSetListener(this,v),
				initHour, initMinute, true);
		dialog.show();
	}

	private void initData() {
		wearer = LoveSdk.getLoveSdk().wearer;
		// The query is only sent when a wearer with an imei exists, and the progress dialog waits
		// for its reply.
		if (wearer != null && wearer.imei != null) {
			progressDialog = new CustomProgressDialog(this).createDialog(
					R.drawable.refresh_normal).setMessage(
					getString(R.string.tips_network_waiting));
			progressDialog.show();
			SocketManager.addTrackerAutoPowerQueryPkg(wearer.imei);
		}

		// The default marks the first and last week_text names off and the five between on. The
		// resource must provide at least seven names.
		weekMap = new HashMap<String, Integer>();
		weekMap.clear();
		weekNames = getResources().getStringArray(R.array.week_text);
		for (int i = 0; i < 7; i++) {
			if (i == 0 || i >= 6) {
				weekMap.put(weekNames[i], 0);
			} else {
				weekMap.put(weekNames[i], 1);
			}
		}
		// Shows cached data, if any, before the tracker answers.
		refreshViews();
	}

	/**
	 * Each character is one day's flag, matched to weekNames by position: "1000001" turns on the
	 * first and last names. A null value leaves the map unchanged, and a non-digit or a string
	 * longer than weekNames throws.
	 */
	private void parseWeekString(String weekString) {
		if (weekString != null) {
			weekMap = new HashMap<String, Integer>();
			weekMap.clear();
			for (int i = 0; i < weekString.length(); i++) {
				weekMap.put(weekNames[i],
						Integer.parseInt(weekString.substring(i, i + 1)));
			}
		}
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {

		setTitle(getString(R.string.setting_timing_start_title));

		rightText.setVisibility(View.VISIBLE);
		rightText.setOnClickListener(this);

		leftButton.setVisibility(View.VISIBLE);
		rightText.setText(getString(R.string.setting_save));
		leftButton.setOnClickListener(this);

		// 开关
		switchView = (ImageView) findViewById(R.id.setting_timing_start_on);
		switchView.setOnClickListener(this);

		// 开始时间
		startTimeView = (TextView) findViewById(R.id.setting_timing_start_starttime_tv);
		startTimeView.setOnClickListener(this);

		// 结束时间
		stopTimeView = (TextView) findViewById(R.id.setting_timing_start_stoptime_tv);
		stopTimeView.setOnClickListener(this);

		// 重复
		repeatView = (TextView) findViewById(R.id.setting_timing_start_repeat_tv);
		repeatView.setOnClickListener(this);
		// The time and repeat fields start disabled until refreshViews or the switch enables them.
		repeatView.setEnabled(false);
		stopTimeView.setEnabled(false);
		startTimeView.setEnabled(false);
	}

	final void refreshViews() {

		if (wearer != null && wearer.imei != null) {
			// Without a wearer, the previously held data is kept.
			autoPowerData = LoveSdk.getLoveSdk().autoPowerData.get(wearer.imei);
		}

		// With no cached data, the views keep their current state.
		if (autoPowerData != null) {
			// 开关初始化
			if (autoPowerData.enable == 1) {
				switchView.setImageResource(R.drawable.kaiguan_kai);
				repeatView.setEnabled(true);
				stopTimeView.setEnabled(true);
				startTimeView.setEnabled(true);
			} else {
				switchView.setImageResource(R.drawable.kaiguan_guan);
				repeatView.setEnabled(false);
				stopTimeView.setEnabled(false);
				startTimeView.setEnabled(false);
			}

			// 开始时间
			startTimeView.setText(formatTime(autoPowerData.bootTime));

			// 关闭时间
			stopTimeView.setText(formatTime(autoPowerData.shutdownTime));

			// 重复周期
			if (!TextUtils.isEmpty(autoPowerData.week)) {
				parseWeekString(autoPowerData.week);
				if (weekMap != null && weekMap.size() > 0) {
					String textStr = "";
					// Lists the names whose flag is 1, joined by "、"; for example, "1100000" shows
					// the first two names.
					for (int i = 0; i < weekMap.size(); i++) {
						if (weekMap.get(weekNames[i]) == 1) {
							if (textStr != "") {
								textStr = textStr + "、" + weekNames[i];
							} else 
								textStr = textStr + weekNames[i];
						}
					}
					repeatView.setText(textStr);
				} else {
					repeatView.setText("");
				}
			} else {
				repeatView.setText("");
			}
		}
	}

	private void showRepeatDialog() {

		// The dialog receives weekMap itself, and its listener gets this activity and the dialog.
		MyDialog dialog = new MyDialog(this).createDialog(
				getString(R.string.dialog_title), weekMap);
		dialog.setMyDialogListener(new AutoPowerDialogListener(this, dialog));
		dialog.show();
	}

	private void toggleSwitch() {

		// With cached data, the enable flag is flipped on that cached object and sent at once, and
		// the fields' enabled state is left unchanged. Without cached data, a local flag is
		// flipped and saveSettings builds a new record from the views.
		if (autoPowerData != null) {
			if (autoPowerData.enable == 1) {
				switchView.setImageResource(R.drawable.kaiguan_guan);
				progressDialog = new CustomProgressDialog(this).createDialog(
						R.drawable.refresh_normal).setMessage(
						getString(R.string.tips_network_waiting));
				progressDialog.show();
				autoPowerData.enable = 0;
				SocketManager.addTrackerAutoPowerSetPkg(autoPowerData);
			} else {
				switchView.setImageResource(R.drawable.kaiguan_kai);
				progressDialog = new CustomProgressDialog(this).createDialog(
						R.drawable.refresh_normal).setMessage(
						getString(R.string.tips_network_waiting));
				progressDialog.show();
				autoPowerData.enable = 1;
				SocketManager.addTrackerAutoPowerSetPkg(autoPowerData);
			}
		} else {
			if (enabledLocal) {
				enabledLocal = false;
				switchView.setImageResource(R.drawable.kaiguan_guan);
				repeatView.setEnabled(false);
				stopTimeView.setEnabled(false);
				startTimeView.setEnabled(false);
			} else {
				enabledLocal = true;
				switchView.setImageResource(R.drawable.kaiguan_kai);
				repeatView.setEnabled(true);
				stopTimeView.setEnabled(true);
				startTimeView.setEnabled(true);
			}
			saveSettings();
		}
	}

	private void saveSettings() {
		// Nothing is sent without a wearer.
		if (wearer == null) {
			return;
		}
		AutoPowerResponseData amRemind = new AutoPowerResponseData();
		amRemind.setImei(wearer.imei);
		// Times are taken from the labels, so "07:30" becomes "0730".
		String startTime = startTimeView.getText().toString().trim().replace(":", "");
		String stopTime = stopTimeView.getText().toString().trim().replace(":", "");
		amRemind.setStartTime(startTime);
		amRemind.setStopTime(stopTime);

		String weekTime = weekMapToString(weekMap);
		amRemind.setWeekTime(weekTime);

		// Cached data decides the enable flag; enabledLocal is used only when nothing is cached.
		if (autoPowerData != null)
			amRemind.setEnable(autoPowerData.enable);
		else
			amRemind.setEnable(enabledLocal ? 1 : 0);
		progressDialog = new CustomProgressDialog(this).createDialog(
				R.drawable.refresh_normal).setMessage(
				getString(R.string.tips_network_waiting));
		progressDialog.show();
		SocketManager.addTrackerAutoPowerSetPkg(amRemind);

	}

	private void closePage() {

		finish();
	}

	/**
	 * "0730" becomes "07:30", text that already has a colon is kept, and text that is empty or
	 * shorter than four characters becomes "". Everything after the first two characters follows
	 * the colon, so "07300" gives "07:300".
	 */
	public String formatTime(String time) {
		if (TextUtils.isEmpty(time)) {
			time = "";
		}else{
			if (!time.contains(":")) {
				if (time.length() >= 4) {
					String timeF = time.substring(0, 2) + ":"
							+ time.substring(2, time.length());
					time = timeF;
				}else{
					time = "";
				}
			}
		}
		return time;
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.ivTitleBtnRightText) {
			// Saves directly, with no check on the times.
			saveSettings();
		} else if (v.getId() == R.id.ivTitleBtnLeftButton) {
			closePage();
		} else if (v.getId() == R.id.setting_timing_start_on) {
			toggleSwitch();
		} else if (v.getId() == R.id.setting_timing_start_starttime_tv) {
			showTimePicker(v, TimeStartType);
		} else if (v.getId() == R.id.setting_timing_start_stoptime_tv) {
			showTimePicker(v, TimeStopType);
		} else if (v.getId() == R.id.setting_timing_start_repeat_tv) {
			showRepeatDialog();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_start_timing);
		// Views must exist before initData, because it ends in refreshViews.
		initViews();
		initData();
		registerActionReceiver();
		AppUtils.activityS.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver registered in onCreate is released here.
		unregisterReceiver(receiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes the page and returns false rather than passing the key to the
			// superclass.
			closePage();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}

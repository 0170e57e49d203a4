/*
 * Edits the tracker's sleep (quiet) period: an on/off switch plus a start and an end time, both
 * entered through 24-hour time pickers. Stored settings are read from the wearer's cached
 * parameter list into sleepPeriod and sleepEnabled, which then drive the switch image and the two
 * time labels. Saving requires a valid time pair and a network. It sends a work-mode packet that
 * also carries the cached location mode and interval, and it picks the extended packet for
 * trackers that support week repeat. A registered receiver handles the work-mode set, query and
 * push broadcasts.
 */
package com.teldalia.kt.loc.activity;

import android.annotation.TargetApi;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.QuietTime;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.utils.FunUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@TargetApi(11)
public class SettingSleepTimeActivity extends CustomTitleBarActivity implements
		View.OnClickListener {
	
	private LinearLayout timeLayout;
	private ImageView switchView;
	private TextView startTimeView;
	private TextView endTimeView;
	CustomProgressDialog progressDialog;
	
	/**
	 * Eight digits read as start HHmm plus end HHmm: this default slices to start 00:01 and end
	 * 06:00.
	 */
	String sleepPeriod = "00010600";
	boolean sleepEnabled = false;
	List<WearerPara> wearerParas = new ArrayList<WearerPara>();
	/**
	 * Rebuilt on every save with the single sleepPeriod entry being sent.
	 */
	private List<WearerPara> pendingParas = new ArrayList<WearerPara>();
	private List<String> timeStrings = new ArrayList<String>();
	private WearerPara wearerPara;
	BroadcastReceiver receiver = new SleepTimeReceiver(this);
	Wearer wearer;
	/**
	 * Set by validateTimes and checked by trySave; starting true lets an untouched page be saved.
	 */
	private boolean timeValid = true;

	private void registerActionReceiver() {

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.teldalia.kt.wearerworkmodeset");
		intentFilter.addAction("com.teldalia.kt.wearerparaquery");
		intentFilter.addAction("com.teldalia.kt.wearerparapush");
		registerReceiver(receiver, intentFilter);

	}

	/**
	 * 显示设置时间的选择器
	 */
	private void showTimePicker(View v) {
		
		// Strips the colon and splits the four digits: "22:30" gives "2230", hour 22 and minute
		// 30. Text of any other length opens the picker at 00:00, and a parse error keeps whatever
		// was parsed before it. The listener receives the tapped view, so it knows which label to
		// update.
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
				TimePickerDialog.THEME_HOLO_LIGHT, new SleepTimeSetListener(
						this, v), initHour, initMinute, true);
		dialog.show();
	}
	
	/**
	 * 解析已保存的沉默时间段内容
	 */
	private void loadSettings(){
		
		// Requires a current wearer, since its imei is read straight away.
		wearer = LoveSdk.getLoveSdk().wearer;
		wearerParas = LoveSdk.getLoveSdk().trackerData.getWearerSets(wearer.imei);
		//如果没有数据就不管它，只显示默认的数据。
		if(wearerParas == null || wearerParas.size() <= 0){
			
		}else{

			for(int row = 0; row < wearerParas.size(); row++){
				
				// Only the sleepPeriod row matters. An enabled value other than 0 or 1 leaves the
				// flag as it was, and if several rows match, the last one wins.
				if(wearerParas.get(row).key.equals("sleepPeriod")){
					
					if(wearerParas.get(row).enabled == 1){
						
						sleepEnabled = true;
						
					}else if(wearerParas.get(row).enabled == 0){
						
						sleepEnabled = false;
						
					}
					
					sleepPeriod = wearerParas.get(row).value;
					
				}
				
			}
			
			// Views are refreshed only when stored data exists; otherwise the state set in
			// initViews stays, with the time area hidden.
			updateSwitchState();
			updateTimeViews();
			
		}
		
	}
	
	/**
	 * 修改沉默时间的开关状态
	 */
	final void updateSwitchState() {

		if (sleepEnabled) {
			
			switchView.setImageResource(R.drawable.kaiguan_kai);
			timeLayout.setVisibility(View.VISIBLE);
			
		} else {
			
			timeLayout.setVisibility(View.GONE);
			switchView.setImageResource(R.drawable.kaiguan_guan);
			
		}
		
	}
	
	/**
	 * 根据 sleepPeriod 设置默认的开始时间与结束时间
	 */
	final void updateTimeViews(){
		
		// A non-empty value must have at least eight characters: "22300630" shows 22:30 as the
		// start and 06:30 as the end.
		if (sleepPeriod == null || "".equals(sleepPeriod)) {
			
			
		} else {
			
			String timeOne = sleepPeriod.substring(0, 2) + ":"
					+ sleepPeriod.substring(2, 4);
			String timeTwo = sleepPeriod.substring(4, 6) + ":"
					+ sleepPeriod.substring(6, 8);
			startTimeView.setText(timeOne);
			endTimeView.setText(timeTwo);
			
		}
		
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		
		setTitle(getString(R.string.set_sleeptime_title));
		
		rightText.setVisibility(View.VISIBLE);
		rightText.setOnClickListener(this);

		leftButton.setVisibility(View.VISIBLE);
		rightText.setText(getString(R.string.setting_save));
		leftButton.setOnClickListener(this);

		switchView = (ImageView) findViewById(R.id.set_sleeptime_onoff);
		switchView.setOnClickListener(this);
		timeLayout = (LinearLayout) findViewById(R.id.set_sleeptime_ll);
		// Hidden until loadSettings or the switch turns the period on.
		timeLayout.setVisibility(View.GONE);

		startTimeView = (TextView) findViewById(R.id.set_sleeptime_starttime);
		startTimeView.setOnClickListener(this);
		endTimeView = (TextView) findViewById(R.id.set_sleeptime_endtime);
		endTimeView.setOnClickListener(this);
		startTimeView.setEnabled(true);
		endTimeView.setEnabled(true);

	}

	/**
	 * 检查开始时间与结束时间是否为同一时间段，不接受。 当“时分”相等时，即为同一时间段
	 */
	final void validateTimes() {
		// Both labels must hold colon-separated numbers, or parseInt throws. Equal hour and
		// minute, for example 07:00 to 07:00, marks the pair invalid and shows a toast.
		String n = startTimeView.getText().toString().trim();
		String m = endTimeView.getText().toString().trim();
		timeValid = true;
		String[] startTime = n.split(":");
		String[] endTime = m.split(":");
		int hourOne, hourTwo;
		hourOne = Integer.parseInt(startTime[0]);
		hourTwo = Integer.parseInt(endTime[0]);
		if (hourOne == hourTwo && Integer.parseInt(startTime[1]) == Integer.parseInt(endTime[1])) {
			
			timeValid = false;
			Toast.makeText(this, getString(R.string.set_sleeptime_hint4),
					Toast.LENGTH_SHORT).show();
			
		}
		// Rebuilt from both labels even when invalid: "22:00" and "06:30" give "22000630".
		sleepPeriod = startTimeView.getText().toString().trim()
				.replace(":", "")
				+ endTimeView.getText().toString().trim().replace(":", "");
	}
	
	/**
	 * 关闭页面
	 */
	private void closePage(){
		
		finish();
	}
	
	/**
	 * 保存当前的设置
	 */
	private void saveSettings(){
		
		// Without a network, only a toast appears and nothing is sent.
		if(!SocketUtils.hasNetwork(this)){
			
			Toast.makeText(this, getString(R.string.err_network), Toast.LENGTH_SHORT).show();
			
		}else{
			
			pendingParas = new ArrayList<WearerPara>();
			
			if(sleepEnabled==false){
				
				wearerPara = new WearerPara("sleepPeriod", sleepPeriod, 0);
				pendingParas.add(wearerPara);
				
			}else{
				
				wearerPara = new WearerPara("sleepPeriod", sleepPeriod, 1);
				pendingParas.add(wearerPara);
				
			}
			
			// The packet takes its times from the labels, not from sleepPeriod: "22:00" becomes
			// "2200".
			String StartTime = startTimeView.getText().toString().replace(":","");
			String EndTime = endTimeView.getText().toString().replace(":","");
			boolean enabled = sleepEnabled;
			
			boolean patchLocSwh = false;
			QuietTime locPeriod = null;
			// Fallbacks used when the cached parameters lack locMode or locInterval.
			String locMode = "0";
			String locInterval = "180";
			
			List<WearerPara> trackerParas = LoveSdk.getLoveSdk().trackerData.getWearerSets(wearer.imei);
			if(trackerParas!= null && trackerParas.size() > 0){
				for (WearerPara wearerPara : trackerParas) {
					
					if(wearerPara.key.equals("locMode")){
						locMode = wearerPara.value;
					}
					
					if(wearerPara.key.equals("locInterval")){
						// The stored interval is multiplied by 60, so "3" becomes "180", the same
						// as the fallback. A non-numeric value throws NumberFormatException.
						locInterval = String.valueOf((Integer.parseInt(wearerPara.value) * 60));
					}
					
				}
				
			}
			
			// Trackers that support week repeat get the extended packet, which adds the locSwh
			// status and a location period.
			if(FunUtils.isTrackerSupportWeekRepeat(wearer.imei)){
				
				patchLocSwh = LoveSdk.getLoveSdk().trackerData.getWearerParaStatus(wearer.imei, "locSwh");
				
				// Checks that the map is non-empty, that it has an entry for this imei and that
				// the entry's list is non-empty, all before get(0).
				if (LoveSdk.getLoveSdk().trackerData.mLocPeriodMaps.size()>0&&LoveSdk.getLoveSdk().trackerData.mLocPeriodMaps.get(wearer.imei) != null
						&& LoveSdk.getLoveSdk().trackerData.mLocPeriodMaps.get(wearer.imei).size() > 0) {
					
					locPeriod = LoveSdk.getLoveSdk().trackerData.mLocPeriodMaps.get(wearer.imei).get(0);
					
				}
				
				if(locPeriod == null){
					// Default location period with the times 0700 and 1900, used when none is
					// cached.
					locPeriod = new QuietTime(0, 1, "0700", "1900");
				}
				
				SocketManager.addSetWorkModeHVPkg(wearer.imei, locMode, locInterval, StartTime, EndTime, enabled,patchLocSwh,locPeriod);
				
			}else{
				
				SocketManager.addSetWorkModePkg(wearer.imei, locMode, locInterval, StartTime, EndTime, enabled);
				
			}

			// Shown after the packet is queued; nothing in this class dismisses it.
			progressDialog = new CustomProgressDialog(this).createDialog(R.drawable.refresh_normal).setMessage(getString(R.string.setting));
			progressDialog.show();
			
		}
		
	}
	
	/**
	 * 时间有效时才保存
	 */
	private void trySave(){
		
		// timeValid holds the result of the last validateTimes run, so a rejected pair blocks
		// saving until it is revalidated.
		if(timeValid){
			
			saveSettings();
			
		}else{
			
			Toast.makeText(this, getString(R.string.set_sleeptime_hint4),Toast.LENGTH_SHORT).show();
			
		}
		
	}
	
	/**
	 * 开关切换
	 */
	private void toggleSwitch(){
		
		// The UI is switched according to the old value before the flag flips. Turning on refills
		// the labels from sleepPeriod. Nothing is sent until the page is saved.
		if (!sleepEnabled) {
			
			switchView.setImageResource(R.drawable.kaiguan_kai);
			timeLayout.setVisibility(View.VISIBLE);
			updateTimeViews();
			
		}else {
			
			timeLayout.setVisibility(View.GONE);
			switchView.setImageResource(R.drawable.kaiguan_guan);
			
		}
		sleepEnabled = !sleepEnabled;
		
	}
	
	@Override
	public void onClick(View v) {
		
		// The right text saves through trySave, so validation is always checked. Both time labels
		// share the picker.
		if (v.getId() == R.id.ivTitleBtnRightText) {
			
			trySave();
			
		} else if (v.getId() == R.id.ivTitleBtnLeftButton) {
			
			closePage();
			
		} else if (v.getId() == R.id.set_sleeptime_onoff) {
			
			toggleSwitch();
			
		} else if (v.getId() == R.id.set_sleeptime_starttime) {
			
			showTimePicker(v);
			
		} else if (v.getId() == R.id.set_sleeptime_endtime) {
			
			showTimePicker(v);
			
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews must run before loadSettings, because loadSettings updates the views found
		// there.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_sleep_time);
		initViews();
		loadSettings();
		registerActionReceiver();

		AppUtils.activityS.add(this);

	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		AppUtils.activityS.remove(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			// Back finishes the page and returns false instead of passing the key to the
			// superclass.
			closePage();
			return false;

		} else {

			return super.onKeyDown(keyCode, event);

		}

	}

	@Override
	public void onPause() {
		super.onPause();
		
		// Umeng page tracking under the name "ST", paired with onPageStart in onResume.
		MobclickAgent.onPageEnd("ST");
		MobclickAgent.onPause(this);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		
		MobclickAgent.onPageStart("ST");
		MobclickAgent.onResume(this);
		
	}

}

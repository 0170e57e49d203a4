/*
 * Lets the user turn location reporting on or off for the current wearer and set its interval,
 * plus an optional weekday and time window. loadData reads cached parameters from LoveSdk's
 * trackerData into savedInterval, intervalText and quietTime, then refreshSwitchState and
 * refreshIntervalView draw the views. Clicks toggle the switch or window flag, or open time and
 * weekday dialogs whose listener classes receive this activity. Save runs sendSettings, which
 * validates, queues socket packages and shows progressDialog. A LocationTimeReceiver for three
 * broadcast actions is registered in onCreate and unregistered in onDestroy.
 */
package com.teldalia.kt.loc.activity;

import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.QuietTime;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.longsocket.LongSocketCmd;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.utils.FunUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingLocationTimeActivity extends CustomTitleBarActivity implements View.OnClickListener {

	
	ImageView switchImage;
	private ImageView itemSelectImage;
	
	LinearLayout locationTimeLayout,timeRangeLayout;
	SeekBar intervalSeekBar;
	TextView intervalHint,weekText;
	private TextView startText,endText;

	
	/**
	 * Filled in by sendSettings just before queuing; sleepStart and sleepEnd are the two
	 * 4-character halves of the cached sleepPeriod, and intervalMinutes actually holds seconds.
	 */
	String locMode,intervalMinutes,sleepStart,sleepEnd;
	private String sleepPeriod;
	boolean sleepEnabled = false;
	Wearer wearer;

	/**
	 * Interval in minutes as chosen for sending; sendSettings turns it into seconds. savedInterval
	 * is the stored value that refreshIntervalView uses to place the seek bar.
	 */
	String intervalText = "3";//单位为分钟
	String savedInterval = "3";
	CustomProgressDialog progressDialog;
	boolean changed = false;
	/**
	 * Current switch state in the UI; initialSwitchOn keeps the state read at load time.
	 */
	boolean locSwitchOn = false;
	boolean initialSwitchOn = false;
	
	List<WearerPara> wearerParas = new ArrayList<WearerPara>();

	/**
	 * Location time window sent with the HV work-mode package; its week string has one '1' or '0'
	 * character per day, indexed like weekNames.
	 */
	QuietTime quietTime;//勿扰与时间段对应
	
	public String[] weekNames;
	
	/**
	 * Day name to 1 or 0, rebuilt from the week string before each weekday dialog opens.
	 */
	public Map<String, Integer> weekSelection = new HashMap<String, Integer>();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_location_time);
		// initViews must come first, because loadData's refresh methods write into the views it
		// looks up.
		initViews();
		loadData();
		registerActionReceiver();
		AppUtils.activityS.add(this);
	}

	/**
	 * Cleared by checkTimeRange when start equals end; sendSettings refuses to send while it is
	 * false.
	 */
	private boolean periodValid = true;//默认时间段是正常的，用户保存时做判断
	
	private void registerActionReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.teldalia.kt.wearerworkmodeset");
		filter.addAction("com.teldalia.kt.wearerparaquery");
		filter.addAction("com.teldalia.kt.wearerparapush");
		registerReceiver(receiver, filter);
	}
	
	
	private void initViews() {
		setTitle(getString(R.string.set_locationtime_title));
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(getString(R.string.setting_save));
		rightText.setOnClickListener(this);
		
		switchImage = (ImageView)findViewById(R.id.set_locationtime_onoff);
		switchImage.setOnClickListener(this);
		
		locationTimeLayout = (LinearLayout)findViewById(R.id.set_locationtime_ll);
		locationTimeLayout.setVisibility(View.GONE);
		intervalSeekBar = (SeekBar)findViewById(R.id.set_locationtime_seekbar);
		intervalSeekBar.setEnabled(true);
		// Placeholder position; refreshIntervalView moves it when the switch is on and the stored
		// interval is a known value.
		intervalSeekBar.setProgress(3);
		intervalHint = (TextView)findViewById(R.id.set_locationtime_hint);
		intervalSeekBar.setOnSeekBarChangeListener(new LocationTimeSeekListener(this));
		
		
		itemSelectImage = (ImageView)findViewById(R.id.locationtime_item_select);
		startText = (TextView)findViewById(R.id.locationtime_item_start);
		endText = (TextView)findViewById(R.id.locationtime_item_end);
		timeRangeLayout = (LinearLayout)findViewById(R.id.locationtime_time_ll);
		weekText = (TextView)findViewById(R.id.locationtime_week_sel_tv);
		
		startText.setOnClickListener(this);
		endText.setOnClickListener(this);
		itemSelectImage.setOnClickListener(this);
		weekText.setOnClickListener(this);
	}
	/**
	 * 加载当前手表的设置数据
	 */
	private void loadData() {
		weekNames = getResources().getStringArray(R.array.week_text2);
		
		wearer = LoveSdk.getLoveSdk().wearer;
		if(wearer != null){
			wearerParas = LoveSdk.getLoveSdk().trackerData.getWearerSets(wearer.imei);
			if(wearerParas != null && wearerParas.size() > 0){
				for(int i=0;i<wearerParas.size();i++){
					// If several entries carry this key, the last one wins; the value stays a
					// minutes string.
					if(wearerParas.get(i).key.equals("locInterval")){
						savedInterval = wearerParas.get(i).value;
						intervalText = savedInterval;
					}
				}
			}
			
			// Uses the first cached location period for this wearer, else a default window.
			if(LoveSdk.getLoveSdk().trackerData.mLocPeriodMaps.get(wearer.imei)!=null&&LoveSdk.getLoveSdk().trackerData.mLocPeriodMaps.get(wearer.imei).size()>0){
				quietTime = LoveSdk.getLoveSdk().trackerData.mLocPeriodMaps.get(wearer.imei).get(0);
			}else{
				quietTime = new QuietTime(0, 1, "0700", "1900");
			}

			// With no wearer neither refresh runs, so the layouts stay hidden as initViews left
			// them.
			refreshSwitchState();
			refreshIntervalView();
		}
	}

	/**
	 * 判断是否打开或关闭了定位时间间隔
	 */
	final void refreshSwitchState() {
		locSwitchOn = LoveSdk.getLoveSdk().trackerData.getWearerParaStatus(wearer.imei, "locSwh");
		initialSwitchOn = locSwitchOn;
		if(locSwitchOn){
			switchImage.setImageResource(R.drawable.kaiguan_kai);
			locationTimeLayout.setVisibility(View.VISIBLE);
			//支持星期重复时才显示定位时间段
			if(FunUtils.isTrackerSupportWeekRepeat(wearer.imei)){
				timeRangeLayout.setVisibility(View.VISIBLE);
			}else{
				timeRangeLayout.setVisibility(View.GONE);
			}
		}else{
			locationTimeLayout.setVisibility(View.GONE);
			timeRangeLayout.setVisibility(View.GONE);
			switchImage.setImageResource(R.drawable.kaiguan_guan);
		}
	}
	
	final void refreshIntervalView(){
		if(locSwitchOn){
			// Throws NumberFormatException on a non-numeric stored value. Maps 3→2, 5→25, 10→50,
			// 20→75, 30→98; any other value leaves the bar and hint unchanged.
			int tempInterval = Integer.parseInt(savedInterval);
			if(tempInterval == 3){
				intervalHint.setText(getString(R.string.set_locationtime_hint1));
				intervalSeekBar.setProgress(2);
			}else if(tempInterval ==5){
				intervalHint.setText(getString(R.string.set_locationtime_hint2));
				intervalSeekBar.setProgress(25);
			}else if(tempInterval ==10){
				intervalSeekBar.setProgress(50);
				intervalHint.setText(getString(R.string.set_locationtime_hint3));
			}else if(tempInterval ==20){
				intervalSeekBar.setProgress(75);
				intervalHint.setText(getString(R.string.set_locationtime_hint4));
			}else if(tempInterval ==30){
				intervalSeekBar.setProgress(98);
				intervalHint.setText(getString(R.string.set_locationtime_hint5));
			}
			
			if(quietTime != null){
				if(quietTime.enabled == 1){
					itemSelectImage.setImageResource(R.drawable.kaiguan_kai);
				}else{
					itemSelectImage.setImageResource(R.drawable.kaiguan_guan);
				}
				
				// Start and end are expected as 4-digit HHmm, e.g. "0700" shows as "07:00"; a
				// shorter string would throw StringIndexOutOfBoundsException.
				String muteBgStr = quietTime.getMuteBg();
				String muteEdStr = quietTime.getMuteEd();
				String bService = muteBgStr.substring(0, 2) + ":" + muteBgStr.substring(2,4);
				String eService = muteEdStr.substring(0, 2) + ":" + muteEdStr.substring(2,4);
				startText.setText(bService);
				endText.setText(eService);
				
				String weekTextStr = buildWeekText(quietTime);
				weekText.setText(weekTextStr);
			}
		}
	}

	/**
	 * Joins the names of days whose character is '1' with "、", e.g. "1010000" gives the first and
	 * third names. All seven set gives the single every-day string, and an empty week gives "". A
	 * week string longer than weekNames would throw.
	 */
	private String buildWeekText(QuietTime qt){
		String strw = "";
		int totalWeekDay = 0;
		if(!TextUtils.isEmpty(qt.week)){
			char[] ch = qt.week.toCharArray();

			if(ch != null && ch.length > 0){
				for (int i = 0; i < ch.length; i++) {
					if(ch[i] == '1'){
						totalWeekDay += 1;

						if(!TextUtils.isEmpty(strw)){
							strw = strw + "、" + weekNames[i];
						}else{
							strw = strw + weekNames[i];
						}
					}
				}

				if(totalWeekDay == 7){
					strw = getString(R.string.new_localert_tv_hint20);
				}
			}
		}
		return strw;
	}
	
	
	/**
	 * 保存时间间隔
	 */
	private void sendSettings() {
		// Checks run in this order: wearer, network, periodValid, then the week string when the
		// switch is on. Each failure returns with at most a toast.
		if(wearer == null){
			return;
		}
		if(!SocketUtils.hasNetwork(this)) {
			Toast.makeText(this, getString(R.string.err_network), Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(!periodValid){
			Toast.makeText(this, getString(R.string.set_locatiointime_period_hint), Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(quietTime == null){//防止崩溃
			quietTime = new QuietTime(0, 1, "0700", "1900");
		}
		
		if(locSwitchOn){
			// Integer.valueOf("0000000") is 0, so a week with no day selected is rejected.
			if(TextUtils.isEmpty(quietTime.week) || Integer.valueOf(quietTime.week) == 0){
				Toast.makeText(this, getString(R.string.set_quiettime_week_hint), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
		sleepEnd = "";//睡眠时间
		sleepStart ="";
		sleepPeriod = "00010600";
		// A zero interval falls back to 3 minutes; e.g. "10" becomes "600" seconds.
		int intervalTemp = Integer.parseInt(intervalText);
		if(intervalTemp == 0){//间隔为0时使用默认的3分钟
			intervalTemp = 3;
		}
		intervalMinutes = ""+(intervalTemp*60);
		locMode = "0";
		
		// Defaults are "00010600" and "0" when absent; for repeated keys the last entry wins.
		List<WearerPara> wearerSets = LoveSdk.getLoveSdk().trackerData.getWearerSets(wearer.imei);
		if(wearerSets != null && wearerSets.size() > 0){
			for(WearerPara   para : wearerSets){
				if(para.key.equals("sleepPeriod")){
					sleepPeriod = para.value;
				}
				if(para.key.equals("locMode")){
					locMode = para.value;
				}
			}
		}
		
		if(LoveSdk.getLoveSdk().trackerData.getWearerParaEnable(wearer.imei, "sleepPeriod") == 1){
			sleepEnabled = true;
		}else{
			sleepEnabled = false;
		}
		// Only an 8-character period is split, e.g. "00010600" gives "0001" and "0600"; otherwise
		// both stay empty strings.
		if(sleepPeriod.length() == 8){
			sleepStart = sleepPeriod.substring(0, 4);
			sleepEnd = sleepPeriod.substring(4, 8);
		}
		
		if(locSwitchOn){
			// Queues the "kq" command, then the work-mode package. The HV variant also carries the
			// switch state and quietTime on week-repeat trackers. locSwh is marked "1" locally
			// right after queuing.
			String cmd = "kt*" + "wzgz" + "*" + "kq"+"*" + wearer.imei + "*";
			SocketManager.addCMDSendPkg(LongSocketCmd.CMD_WZGZ_KQ, wearer.imei, cmd);
			
			if(FunUtils.isTrackerSupportWeekRepeat(wearer.imei)){
				SocketManager.addSetWorkModeHVPkg(wearer.imei, locMode, intervalMinutes, sleepStart, sleepEnd, sleepEnabled,locSwitchOn, quietTime);
			}else{
				SocketManager.addSetWorkModePkg(wearer.imei, locMode, intervalMinutes, sleepStart, sleepEnd, sleepEnabled);
			}
			//发送命令后，显示上传进度
			progressDialog = new CustomProgressDialog(SettingLocationTimeActivity.this).createDialog(R.drawable.refresh_normal);
			progressDialog.setMessage(getString(R.string.setting));
			progressDialog.show();
			
			LoveSdk.getLoveSdk().trackerData.setWearerParaStatus(wearer.imei, "locSwh", "1", -1);
		}else{
			sendSettingCommand(getString(R.string.set_loctime_setonhint3));
		}
		
	}
	
	/**
	 * If high-frequency positioning is not open, queues the "gb" command and the work-mode package
	 * and marks locSwh "0". Otherwise it only shows msg in a dialog handled by
	 * WorkModeDialogListener, and nothing is queued here.
	 */
	private void sendSettingCommand(String msg) {
		if(!FunUtils.isOpenFrequentlyPosition(wearer.imei)) {//判断是否开启了高频定位功能
			String cmd = "kt*" + "wzgz" + "*" + "gb"+"*" + wearer.imei + "*";
			SocketManager.addCMDSendPkg(LongSocketCmd.CMD_WZGZ_GB, wearer.imei, cmd);
			
			if(FunUtils.isTrackerSupportWeekRepeat(wearer.imei)){
				SocketManager.addSetWorkModeHVPkg(wearer.imei, locMode, intervalMinutes, sleepStart, sleepEnd, sleepEnabled,locSwitchOn, quietTime);
			}else{
				SocketManager.addSetWorkModePkg(wearer.imei, locMode, intervalMinutes, sleepStart, sleepEnd, sleepEnabled);
			}
			//发送命令后，显示上传进度
			LoveSdk.getLoveSdk().trackerData.setWearerParaStatus(wearer.imei, "locSwh", "0", -1);
			progressDialog = new CustomProgressDialog(SettingLocationTimeActivity.this).createDialog(R.drawable.refresh_normal);
			progressDialog.setMessage(getString(R.string.setting));
			progressDialog.show();
		} else {
			MyDialog dialog=new MyDialog(this).createDialog(
					getString(R.string.dialog_title),
					msg);
			dialog.setMyDialogListener(new WorkModeDialogListener(this, dialog));
			dialog.show();
		}
	}

	private void onSaveClicked() {
		sendSettings();
	}
	
	/**
	 * Only changes the local state and views; nothing is sent until save. refreshIntervalView
	 * redraws only while the switch is on. timeRangeLayout changes only on trackers that support
	 * week repeat.
	 */
	private void toggleSwitch() {
		if(wearer == null){
			return;
		}
		locSwitchOn = !locSwitchOn;	
		if(!locSwitchOn){
			switchImage.setImageResource(R.drawable.kaiguan_guan);
			
			locationTimeLayout.setVisibility(View.GONE);
			if(FunUtils.isTrackerSupportWeekRepeat(wearer.imei)){
				timeRangeLayout.setVisibility(View.GONE);
			}
			refreshIntervalView();
		}
		else{
			locationTimeLayout.setVisibility(View.VISIBLE);
			switchImage.setImageResource(R.drawable.kaiguan_kai);
			if(FunUtils.isTrackerSupportWeekRepeat(wearer.imei)){
				timeRangeLayout.setVisibility(View.VISIBLE);
			}
			refreshIntervalView();
		}
		MobclickAgent.onEvent(this, "LX");
	}
	
	private void toggleQuietTime() {
		// The image shows the state after the flip, and 1 - enabled swaps 0 and 1.
		if(quietTime.enabled == 0){
			itemSelectImage.setImageResource(R.drawable.kaiguan_kai);
		}else{
			itemSelectImage.setImageResource(R.drawable.kaiguan_guan);
		}
		
		quietTime.enabled = 1 - quietTime.enabled;
	}
	
	private void exitPage() {
		finish();
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ivTitleBtnRightText) {
			onSaveClicked();
			changed = true;
		} else if (id == R.id.ivTitleBtnLeftButton) {
			exitPage();
		}else if (id == R.id.set_locationtime_onoff) {
			toggleSwitch();
			changed = true;
		}else if(id == R.id.locationtime_item_select){
			toggleQuietTime();
		}else if(id == R.id.locationtime_item_start){
			showTimePicker(v);
		}else if(id == R.id.locationtime_item_end){
			showTimePicker(v);
		}else if(id == R.id.locationtime_week_sel_tv){
			// Creates a default window so the dialog always has a week string to show.
			if(quietTime == null){
				quietTime = new QuietTime(0, 1, "0700", "1900");
			}
			showWeekDialog(quietTime);
		}
	}
	
	private void showWeekDialog(QuietTime qt){
		weekSelection.clear();
		if(!TextUtils.isEmpty(qt.week)){
			char[] ch = qt.week.toCharArray();

			// The dialog opens only for a non-empty week string; weekSelection follows its
			// characters in order.
			if(ch != null && ch.length >= 1){
				for (int i = 0; i < ch.length; i++) {
					if(ch[i] == '1'){
						weekSelection.put(weekNames[i], 1);
					}else{
						weekSelection.put(weekNames[i], 0);
					}
				}
				final MyDialog dialog = new MyDialog(SettingLocationTimeActivity.this).createWeekDialog(getString(R.string.dialog_title), weekSelection);
				dialog.setMyDialogListener(new WeekDaySelectListener(SettingLocationTimeActivity.this, dialog, qt));
				dialog.show();
			}
		}
	}

	/**
	 * 显示时间选择对话框
	 * @param v
	 */
	private void showTimePicker(final View v) {
		// Reads "HH:mm" from the tapped TextView. Any other length or a parse failure opens the
		// picker at 00:00. The 24-hour picker reports back through TimeSetListener2, which is
		// given this view.
		String timeStr = ((TextView) v).getText().toString().trim().replace(":", "");
		int hour = 0;
		int min = 0;
		try {
			if(!"".equals(timeStr) && timeStr.length() == 4) {
				hour = Integer.parseInt(timeStr.substring(0, 2));
				min = Integer.parseInt(timeStr.substring(2, 4));
			}
			
		} catch (Exception e) {
		}
		TimePickerDialog tpd = new TimePickerDialog(this, TimePickerDialog.THEME_HOLO_LIGHT, new TimeSetListener2(this, v), hour, min, true);
		tpd.show();
	}
	
	/**
	 * 检查时间段是否合理，如果开始时间与结束时间相等，则不允许保存
	 */
	final void checkTimeRange(){
		// Compares hour and minute separately, so 07:00 to 07:00 is invalid. The range string is
		// written either way, e.g. "07:00" and "19:00" give "07001900".
		periodValid = true;
		String[] startArr = startText.getText().toString().trim().split(":");
		String[] endArr = endText.getText().toString().trim().split(":");
		if(Integer.parseInt(startArr[0]) == Integer.parseInt(endArr[0])
				&& Integer.parseInt(startArr[1]) == Integer.parseInt(endArr[1])){
			//起始时间和结束时间的时分分别相等，即不合理
			periodValid = false;
			 Toast.makeText(this, getString(R.string.set_locatiointime_period_hint), Toast.LENGTH_SHORT).show();
		}
		quietTime.range = startText.getText().toString().trim().replace(":", "") +
				endText.getText().toString().trim().replace(":", "");
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(receiver);
		AppUtils.activityS.remove(this);
	}

	BroadcastReceiver receiver = new LocationTimeReceiver(this);
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the page and returns false instead of passing the key on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitPage();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		} 
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LI");     
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LI"); 
		MobclickAgent.onResume(this);
	}
}

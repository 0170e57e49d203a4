/*
 * Lets the user pick one of three location modes, "0", "1" or "2", for the default wearer.
 * loadData marks the stored locMode and swaps the hint texts for tracker types below 3. Row clicks
 * go through selectMode, which keeps selectedMode and the check marks in step. Save runs
 * sendModeSettings, which combines the chosen mode with the cached interval, sleep period and, on
 * week-repeat trackers, the switch and time window, queues one work-mode package and shows a
 * progress dialog. A LocationModeReceiver listens for the same three broadcast actions.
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

public class SettingLoctionModeActivity extends CustomTitleBarActivity implements View.OnClickListener {

	private RelativeLayout accurateLayout,normalLayout,saveLayout;
	private ImageView accurateCheck,normalCheck,saveCheck;
	CustomProgressDialog progressDialog;
	Wearer wearer;
	
	private WearerPara modeParam;
	private List<WearerPara> modeParas = new ArrayList<WearerPara>();
	List<WearerPara> wearerParas = new ArrayList<WearerPara>();
	private List<String> modeList = new ArrayList<String>();
	private String selectedMode = "0";//0高精度，1正常使用，2超长待机
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_location_type);
		initViews();
		loadData();
		registerActionReceiver();
		AppUtils.activityS.add(this);
	}
	/**
	 * 加载当前的定位模式，并按手表类型调整提示文字
	 */
	private void loadData() {
		wearer = LoveSdk.getLoveSdk().getDefaultWearer();
		if(wearer != null){
			wearerParas = LoveSdk.getLoveSdk().trackerData.getWearerSets(wearer.imei);
			if(wearerParas != null && wearerParas.size() > 0){
				for(int i=0;i<wearerParas.size();i++){
					// selectMode also sets selectedMode, so saving without a click resends the
					// stored mode; for repeated keys the last one wins.
					if(wearerParas.get(i).key.equals("locMode")){
						selectMode(wearerParas.get(i).value);
					}
				}
			}
			
			// Tracker types below 3 get the alternative hint texts for the accurate and normal
			// rows.
			if(LoveSdk.getLoveSdk().getTrackerType(wearer.imei) < 3){
				TextView tv = (TextView)findViewById(R.id.set_loctiontype_accurate_hint);
				tv.setText(R.string.set_locationtype_accuratehint2);
				TextView tv2 = (TextView)findViewById(R.id.set_loctiontype_normal_hint);
				tv2.setText(R.string.set_locationtype_normalhint2);
			}
		}
	}
	
	private void initViews() {
		setTitle(getString(R.string.set_locationtype_title));
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(getString(R.string.setting_save));
		rightText.setOnClickListener(this);

		accurateLayout = (RelativeLayout)findViewById(R.id.set_loctiontype_accurate_rl);
		accurateLayout.setOnClickListener(this);
		accurateCheck = (ImageView)findViewById(R.id.set_loctiontype_accurate_img);

		normalLayout = (RelativeLayout)findViewById(R.id.set_loctiontype_normal_rl);
		normalLayout.setOnClickListener(this);
		normalCheck = (ImageView)findViewById(R.id.set_loctiontype_normal_img);
			
		saveLayout = (RelativeLayout)findViewById(R.id.set_loctiontype_save_rl);
		saveLayout.setOnClickListener(this);
		saveCheck = (ImageView)findViewById(R.id.set_loctiontype_save_img);
		
		accurateLayout.setEnabled(true);
		normalLayout.setEnabled(true);
		saveLayout.setEnabled(true);
	}

	private void registerActionReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.teldalia.kt.wearerworkmodeset");
		filter.addAction("com.teldalia.kt.wearerparaquery");
		filter.addAction("com.teldalia.kt.wearerparapush");
		registerReceiver(receiver, filter);
	}

	private void onSaveClicked() {
		sendModeSettings();
	}
	
	/**
	 * Returns early without a wearer or network; otherwise always queues exactly one work-mode
	 * package.
	 */
	private void sendModeSettings(){
		if(wearer == null){
			return;
		}
		if(!SocketUtils.hasNetwork(this)){
			Toast.makeText(this, getString(R.string.err_network), Toast.LENGTH_SHORT).show();
			return;
		}
		
		modeParas = new ArrayList<WearerPara>();
		modeParam = new WearerPara("locMode",selectedMode, 1);
		modeParas.add(modeParam);
		wearerParas = LoveSdk.getLoveSdk().trackerData.getWearerSets(wearer.imei);
		String locModeValue = selectedMode;
		String locIntervalValue = "3";
		String sleepPeriodStr = "00010600";
		boolean sleepOpen;
		String sleepStartStr;
		String sleepEndStr;
		if (wearerParas != null && wearerParas.size() > 0) {
			for (WearerPara para : wearerParas) {
				if (para.key.equals("sleepPeriod")) {
					sleepPeriodStr = para.value;
				}
				if (para.key.equals("locInterval")) {
					// The cached interval is in minutes and is sent in seconds, e.g. "5" becomes
					// "300".
					locIntervalValue = "" + (Integer.parseInt(para.value) * 60);
				}
			}
		}

		if (LoveSdk.getLoveSdk().trackerData.getWearerParaEnable(wearer.imei, "sleepPeriod") == 1) {
			sleepOpen = true;
		} else {
			sleepOpen = false;
		}

		// A malformed period falls back to "0001" and "0600".
		if (sleepPeriodStr.length() == 8) {
			sleepStartStr = sleepPeriodStr.substring(0, 4);
			sleepEndStr = sleepPeriodStr.substring(4, 8);
		} else {
			sleepStartStr = "00010600".substring(0, 4);
			sleepEndStr = "00010600".substring(4, 8);
		}
		
		// The HV package also needs the location switch state and time window, so both are read
		// from the cache, with a default window when none is stored.
		if(FunUtils.isTrackerSupportWeekRepeat(wearer.imei)){
			//读取定位开关状态和定位时间段
			boolean locSwitchOn = LoveSdk.getLoveSdk().trackerData.getWearerParaStatus(wearer.imei, "locSwh");
			
			QuietTime quietTime = null;
			if(LoveSdk.getLoveSdk().trackerData.mLocPeriodMaps.size() > 0
					&& LoveSdk.getLoveSdk().trackerData.mLocPeriodMaps.get(wearer.imei)!=null
					&& LoveSdk.getLoveSdk().trackerData.mLocPeriodMaps.get(wearer.imei).size()>0){
				quietTime = LoveSdk.getLoveSdk().trackerData.mLocPeriodMaps.get(wearer.imei).get(0);
			}
			if(quietTime == null){
				quietTime = new QuietTime(0, 1, "0700", "1900");
			}
			SocketManager.addSetWorkModeHVPkg(wearer.imei, locModeValue, locIntervalValue, sleepStartStr, sleepEndStr, sleepOpen,locSwitchOn,quietTime);
		}else{
			SocketManager.addSetWorkModePkg(wearer.imei, locModeValue, locIntervalValue, sleepStartStr, sleepEndStr, sleepOpen);
		}
		// Shown after queuing; nothing in this class dismisses it.
		progressDialog = new CustomProgressDialog(this).createDialog(R.drawable.refresh_normal);
		progressDialog.setMessage(getString(R.string.setting));
		progressDialog.show();
	}

	private void exitPage() {
		finish();
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ivTitleBtnRightText) {
			onSaveClicked();
		} else if (id == R.id.ivTitleBtnLeftButton) {
			exitPage();
		}else if (id == R.id.set_loctiontype_accurate_rl) {
			selectedMode = "0";
			selectMode(selectedMode);
		}else if (id == R.id.set_loctiontype_normal_rl) {
			selectedMode = "1";
			selectMode(selectedMode);
		}else if (id == R.id.set_loctiontype_save_rl) {
			selectedMode = "2";
			selectMode(selectedMode);
		}
	}

	/**
	 * 在界面上显示选中项
	 * @param mode
	 */
	void selectMode(String mode) {
		if(mode.equals("0")){
			accurateCheck.setImageResource(R.drawable.icon_gouxuan);
			normalCheck.setImageURI(null);
			saveCheck.setImageURI(null);
		}else if(mode.equals("1")){
			accurateCheck.setImageURI(null);
			normalCheck.setImageResource(R.drawable.icon_gouxuan);
			saveCheck.setImageURI(null);
		}else if(mode.equals("2")){
			accurateCheck.setImageURI(null);
			normalCheck.setImageURI(null);
			saveCheck.setImageResource(R.drawable.icon_gouxuan);
		}
		selectedMode = mode;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerActionReceiver in onCreate.
		unregisterReceiver(receiver);
		AppUtils.activityS.remove(this);
	}

	BroadcastReceiver receiver = new LocationModeReceiver(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the page and returns false.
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
		MobclickAgent.onPageEnd("LM");     
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LM"); 
		MobclickAgent.onResume(this);
	}
}

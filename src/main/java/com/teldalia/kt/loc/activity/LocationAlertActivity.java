/*
 * Edits the home and school location alerts for the default wearer: the home address and arrival
 * time, the school address with its arrival and leaving times, and the weekdays the alerts repeat
 * on. onCreate fills default times and weekdays and, when a wearer exists, queues a query package
 * through SocketManager behind a progress dialog. It then overwrites the views from any alert
 * LoveSdk already holds. Addresses come back from LocationAlertAmapActivity, times from a
 * TimePickerDialog and weekdays from MyDialog, and an empty stored address is filled by
 * asynchronous reverse geocoding. Saving checks each field and the time order, resolves
 * coordinates, and queues two entries, home then school, as an update package when an alert exists
 * or as a set package otherwise.
 */
package com.teldalia.kt.loc.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.LocationAlert;
import com.teldalia.kt.loc.data.LocationAlertData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.notice;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.res.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**上下学定位提醒设置
 */
public class LocationAlertActivity extends CustomTitleBarActivity implements View.OnClickListener,GeocodeSearch.OnGeocodeSearchListener,MyDialog.OnMyDialogListener
{
	/**
	 * Request codes for startActivityForResult, so that onActivityResult knows whether the
	 * returned address belongs to home or to school.
	 */
	private final static  int SELECT_HOME_ADDRESS=110;
	private final static  int SELECT_SCHOOL_ADDRESS=111;
		
	private TextView homeAddressView;
	private TextView schoolAddressView;
	
	/**
	 * Three of these views hold "HH:mm" text, which showTimePicker reads back and saveAlert turns
	 * into "HHmmss". toSchoolTimeView instead shows the selected weekday names joined by "、".
	 */
	private TextView homeTimeView;
	private TextView inSchoolTimeView;
	private TextView outSchoolTimeView;
	private TextView toSchoolTimeView;
	
	/**
	 * Coordinates sent by sendAlertPackage, resolved in saveAlert from the stored alert and the
	 * map picks; they stay 0 until one of those sets them.
	 */
	private double homeLat;
	private double homeLon;
	
	private double schoolLat;
	private double schoolLon;
	
	/**
	 * Coordinates returned by the map picker; null until the user picks an address.
	 */
	private LatLng homeLatLng;
	private LatLng schoolLatLng;	
	
	/**
	 * Points passed to reverseGeocode; onRegeocodeSearched compares the query point with these to
	 * choose which view gets the address.
	 */
	private LatLonPoint homeLatLonPoint;
	private LatLonPoint schoolLatLonPoint;
	
	private Intent intent;
	private GeocodeSearch geocodeSearch;
	
	/**每周各天的提醒状态，键为星期名称，值为1表示选中*/
	public  Map<String,Integer> dayStatus = new HashMap<String,Integer>();
	
	Wearer wearer;
	/**
	 * Alert held by LoveSdk for this wearer; null means none is stored, which sends the set
	 * package instead of the update package.
	 */
	private LocationAlert locationAlert;
	
	private MyDialog myDialog;
	/**
	 * Values captured by saveAlert and read by sendAlertPackage; the times are already in "HHmmss"
	 * form by then.
	 */
	private String homeAddress;
	private String homeTime;
	private String schoolAddress;
	private String inSchoolTime;
	private String outSchoolTime;
	private String toSchoolTime;
	
	/**
	 * Copies of the stored alert's jxtxID1 and jxtxID2, taken in saveAlert.
	 */
	private String firstJxtxId;
	private String secondJxtxId;
	/**
	 * Weekday names from R.array.week_text; their index order fixes both the dayStatus keys and
	 * the digit positions of the trigger string.
	 */
	private String[] weekNames;
	/**
	 * Passed as the last notice argument; it is 0 throughout this class.
	 */
	private int  noticeFlag=0;
	
	CustomProgressDialog progressDialog;
	
	/**
	 * 将代表"上下学"设置的周映射编码为状态字符串，每一位表示周的相应的一天。
	 * @param daysMap
	 */
	private String encodeWeekMap(Map<String,Integer> daysMap)
	{
		// Appends one value per weekday in weekNames order, so seven names with indexes 1 to 5 set
		// to 1 give "0111110". The map must hold an entry for each of the first size names, or
		// that position becomes "null".
		String weekMap="";
		for(int i=0;i<daysMap.size();i++)
		{
			weekMap = weekMap+String.valueOf(daysMap.get(weekNames[i]));
		}
		return weekMap;
	}

	
	/**
	 * Views and weekNames come first because initDefaults writes into them, and the wearer must be
	 * known before initDefaults queues its query; loadAlert runs last so stored values replace the
	 * defaults.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_localert_edit);
		initViews();
		wearer = LoveSdk.getLoveSdk().getDefaultWearer();
		initDefaults();
		loadAlert();
		registerActionReceiver();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with registerActionReceiver in onCreate.
		unregisterReceiver(alertReceiver);
	}
	
	
	/**更新处理*/
	BroadcastReceiver alertReceiver = new LocationAlertReceiver(this);
	
	/**
	 * Routes the set, get and update alert broadcasts to alertReceiver, a LocationAlertReceiver
	 * built with this activity.
	 */
	private void registerActionReceiver()
	{
		// 注册广播接收器
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.teldalia.kt.localertset");
		filter.addAction("com.teldalia.kt.localertget");
		filter.addAction("com.teldalia.kt.localertupdate");
		
		registerReceiver(alertReceiver,filter);
		
	}

	/**地图选址,时间选择*/
	@Override
	public void onClick(View view)
	{
		// Dispatches on the clicked view's id: the back button, the two address rows, the three
		// time rows, the weekday row, and save.
		if(view.getId()==R.id.ivTitleBtnLeftButton)
		{
			finishActivity();
		}
		else if(view.getId()==R.id.rl_localert_home)
		{	
			intent = new Intent(this, LocationAlertAmapActivity.class);
			// A fresh map pick is used when either coordinate is non-zero; otherwise the picker
			// opens at the stored alert's coordinates, or with no position extras when nothing is
			// stored.
			if(homeLatLng != null && (homeLatLng.latitude !=0 || homeLatLng.longitude != 0))
			{
				intent.putExtra("mLat", homeLatLng.latitude);
				intent.putExtra("mLng", homeLatLng.longitude);	
			}
			else if(locationAlert != null)
			{
				intent.putExtra("mLat", locationAlert.homeLat);
				intent.putExtra("mLng", locationAlert.homeLon);					
			}

			startActivityForResult(intent, SELECT_HOME_ADDRESS);
		}
		else if(view.getId()==R.id.rl_localert_hometime)
		{
			showTimePicker(homeTimeView);
		}
		else if(view.getId()==R.id.rl_localert_school)
		{
			intent = new Intent(this, LocationAlertAmapActivity.class);
			if(schoolLatLng != null && (schoolLatLng.latitude !=0 || schoolLatLng.longitude != 0))
			{
				intent.putExtra("mLat", schoolLatLng.latitude);
				intent.putExtra("mLng", schoolLatLng.longitude);				
			}
			else if(locationAlert != null)
			{
				intent.putExtra("mLat", locationAlert.schoolLat);
				intent.putExtra("mLng", locationAlert.schoolLon);					
			}
			
			startActivityForResult(intent, SELECT_SCHOOL_ADDRESS);			
		}
		else if(view.getId()==R.id.rl_localert_inschooltime)
		{
			showTimePicker(inSchoolTimeView);
		}
		else if(view.getId()==R.id.rl_localert_outschooltime)
		{
			showTimePicker(outSchoolTimeView);
		}
		else if(view.getId()==R.id.rl_localert_toschooltime)
		{
			// The weekday dialog starts from the current dayStatus; doOk and doCancel handle its
			// buttons.
			myDialog = new MyDialog(this).createDialog(getString(R.string.dialog_title),
					dayStatus);
			myDialog.setMyDialogListener(this);
			myDialog.show();
		}
		else if(view.getId()==R.id.ivTitleBtnRightText)
		{
			saveAlert();
		}
	}
	
	/**
	 * 重置地图设置的地址信息
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{		
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only RESULT_OK is handled, so a cancelled pick keeps the previous address and
		// coordinates.
		if(resultCode==RESULT_OK)
		{
			String address="";
			address = data.getStringExtra("address");
			
			if (requestCode == SELECT_HOME_ADDRESS)
			{
				// The returned address also goes into the held alert, so its text matches what is
				// shown.
				homeAddressView.setText(address);
				if(locationAlert != null)
				{
					locationAlert.setHomeAddress(address);
				}
				
				// Bundle.getDouble gives 0.0 for a missing key, and saveAlert ignores a pick with
				// a zero coordinate.
				double lat=data.getExtras().getDouble("lat");
				double lon=data.getExtras().getDouble("lon");
				homeLatLng  = new LatLng(lat, lon);

			}
			else if(requestCode == SELECT_SCHOOL_ADDRESS)
			{
				schoolAddressView.setText(address);
				if(locationAlert != null)
				{
					locationAlert.setSchoolAddress(address);
				}
				
				double lat=data.getExtras().getDouble("lat");
				double lon=data.getExtras().getDouble("lon");
				schoolLatLng  = new LatLng(lat, lon);
			}
			
		}
	}
	
	
    /**
	 * 显示时间选择对话框
	 */
	@SuppressLint("InlinedApi")
	private void showTimePicker(final View textView)
	{
		// The listener gets this target view so that it can write the chosen time back into it.
		TimePickerDialog.OnTimeSetListener timePickerListener = new AlertTimePickListener(this, textView);		
				
		// "07:00" becomes "0700", giving hour 7 and minute 0; text of any other length opens the
		// picker at 00:00.
		String timeStr = ((TextView)textView).getText().toString().trim().replace(":", "");
		int hour=0,min=0;
		
		if(!"".equals(timeStr) && timeStr.length()==4)
		{
			hour = Integer.parseInt(timeStr.substring(0,2));
			min = Integer.parseInt(timeStr.substring(2, 4));		
		}
		
		// 时间选择对话框
		TimePickerDialog timePickerDialog = new TimePickerDialog(LocationAlertActivity.this, AlertDialog.THEME_HOLO_LIGHT,
				timePickerListener, hour,min , true);	
		
		// The final true argument puts the picker in 24-hour mode, matching the "HH:mm" text.
		timePickerDialog.show();
	}
	
	/**
	 * 校验时间是否合乎逻辑：进家时间>离校时间>到校时间
	 * @param inSchoolTimeStr
	 * @param outSchoolTimeStr
	 * @param inHomeTimeStr
	 */
	private boolean checkTimeOrder(String inSchoolTimeStr,String outSchoolTimeStr,String inHomeTimeStr)
	{
		// Times are compared as integers after colons are removed. saveAlert passes "070000",
		// "170000" and "180000", giving 70000 < 170000 < 180000, which passes. Equal times fail,
		// because the order must be strict.
		boolean result=true;

		int inSchoolTime = Integer.parseInt(inSchoolTimeStr.replace(":", ""));
		int outSchoolTime = Integer.parseInt(outSchoolTimeStr.replace(":", ""));
		int inHomeTime = Integer.parseInt(inHomeTimeStr.replace(":", ""));
		
		if(inSchoolTime >=  outSchoolTime )
		{
			// Only the first broken rule raises a toast.
			Toast.makeText(this, getString(R.string.localert_time_hint1), Toast.LENGTH_SHORT).show();
			result = false;
		}
		else if(outSchoolTime >=  inHomeTime)
		{
			Toast.makeText(this, getString(R.string.localert_time_hint2), Toast.LENGTH_SHORT).show();
			result = false;
		}
		
		return result;
	}
	
	
	final void loadAlert()
	{
		// The wearer is read again, so this lookup uses the current default wearer.
		wearer = LoveSdk.getLoveSdk().getDefaultWearer();
		if(wearer != null)
		{
			// Alerts are looked up by the wearer's imei; when none is found, the defaults stay on
			// screen.
			locationAlert = LoveSdk.getLoveSdk().findLocationAlert(wearer.imei);
			if(locationAlert != null)
			{
				fillFromAlert();
			}
		}
	}
	
	/**
	 * 解析提醒触发设置的日期
	 * @param noticeTrigger
	 */
	private void parseNoticeTrigger(String noticeTrigger)
	{
		// A null trigger keeps the current dayStatus, which is the defaults. Otherwise character i
		// must be a digit, and it becomes the value for weekNames[i], so the trigger must not be
		// longer than weekNames.
		if(null != noticeTrigger)
		{
			// The map is replaced rather than merged into, so a short trigger leaves later days
			// without entries, and the loops that read dayStatus stop at its size.
			dayStatus = new HashMap<String,Integer>();
			dayStatus.clear();
			
			for(int i=0;i<noticeTrigger.length();i++)
			{
				dayStatus.put(weekNames[i], Integer.parseInt(noticeTrigger.substring(i,i+1)));
			}
		}
	}
		
	
	/**
	 * 初始化控件及事件绑定
	 */
	private void initViews()
	{	
		// leftButton and rightText come from CustomTitleBarActivity; the right text acts as the
		// save button.
		setTitle(getResources().getString(R.string.locationalert_title));
		
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(getString(R.string.btn_save));
		rightText.setOnClickListener(this);	
		
		RelativeLayout rl =(RelativeLayout)findViewById(R.id.rl_localert_home);
		rl.setOnClickListener(this);	
		homeAddressView = (TextView)findViewById(R.id.localert_homeaddress);
		
		rl =(RelativeLayout)findViewById(R.id.rl_localert_hometime);
		rl.setOnClickListener(this);
		homeTimeView = (TextView)findViewById(R.id.localert_hometime);		

		rl =(RelativeLayout)findViewById(R.id.rl_localert_school);
		rl.setOnClickListener(this);
		schoolAddressView = (TextView)findViewById(R.id.localert_schooladdress);
		
		rl =(RelativeLayout)findViewById(R.id.rl_localert_inschooltime);
		rl.setOnClickListener(this);	
		inSchoolTimeView = (TextView)findViewById(R.id.localert_inschooltime);		
		
		rl =(RelativeLayout)findViewById(R.id.rl_localert_outschooltime);
		rl.setOnClickListener(this);	
		outSchoolTimeView = (TextView)findViewById(R.id.localert_outschooltime);		
		
		rl =(RelativeLayout)findViewById(R.id.rl_localert_toschooltime);
		rl.setOnClickListener(this);	
		toSchoolTimeView = (TextView)findViewById(R.id.localert_toschooltime);	
		
		// weekNames must be loaded here, before initDefaults and parseNoticeTrigger index into it.
		weekNames = this.getResources().getStringArray(R.array.week_text);
		
	}
	
	/**
	 * 初始化赋默认值
	 */
	private void initDefaults()
	{		
		// The query is queued only when a wearer exists; the default values below are set either
		// way.
		if(wearer != null )
		{
			progressDialog = new CustomProgressDialog(this).createDialog(R.drawable.refresh_normal).setMessage(
					getString(R.string.common_loading));
			progressDialog.show();
			
			SocketManager.addLocAlertQueryPkg(wearer.id);
		}
		
		homeTimeView.setText("18:00");
		inSchoolTimeView.setText("07:00");
		outSchoolTimeView.setText("17:00");
		
		dayStatus = new HashMap<String,Integer>();
		dayStatus.clear();
		// Index 0 and indexes of 6 or more are off, and 1 to 5 are on; with seven names this
		// encodes as "0111110". weekNames needs at least seven entries.
		for(int i=0;i<7;i++)
		{
			if(i==0 || i >= 6)
			{
				dayStatus.put(weekNames[i], 0);
			}
			else
			{
				dayStatus.put(weekNames[i],1);
			}
		}
		
		// Joins the selected names in index order with "、", with no leading separator; the same
		// join appears in fillFromAlert and doOk.
		String repeatStr="";
		for(int i=0;i<dayStatus.size();i++)
		{
			if(dayStatus.get(weekNames[i]).intValue() ==1)
			{
				repeatStr = (repeatStr=="")?(repeatStr+weekNames[i]):(repeatStr+"、"+weekNames[i]);
			}
		}		
		toSchoolTimeView.setText(repeatStr);
		

	}
	
	/**保存上下学定位设置*/
	private void saveAlert()
	{
		// Fields are checked in screen order, and the first empty one raises its toast and stops
		// the save.
		homeAddress = homeAddressView.getText().toString().trim();
		if(null == homeAddress || "".equals(homeAddress))
		{
			Toast.makeText(this, getString(R.string.localert_inhome_hint), Toast.LENGTH_SHORT).show();
			return ;
		}
		
		homeTime = homeTimeView.getText().toString().trim();
		if(null == homeTime || "".equals(homeTime))
		{
			Toast.makeText(this, getString(R.string.localert_hometime_hint), Toast.LENGTH_SHORT).show();
			return ;
		}
		else
		{
			// "18:00" becomes "1800" and then "180000", the form that checkTimeOrder and the
			// notices use.
			homeTime = homeTime.replace(":", "");
			homeTime += "00";
		}
		
		schoolAddress = schoolAddressView.getText().toString().trim();
		if(null == schoolAddress || "".equals(schoolAddress))
		{
			Toast.makeText(this, getString(R.string.localert_inschool_hint), Toast.LENGTH_SHORT).show();
			return ;
		}
		
		inSchoolTime = inSchoolTimeView.getText().toString().trim();
		if(null == inSchoolTime || "".equals(inSchoolTime))
		{
			Toast.makeText(this, getString(R.string.localert_inschooltime_hint), Toast.LENGTH_SHORT).show();
			return ;
		}
		else
		{
			inSchoolTime = inSchoolTime.replace(":", "");
			inSchoolTime += "00";
		}
		
		outSchoolTime = outSchoolTimeView.getText().toString().trim();
		if(null == outSchoolTime || "".equals(outSchoolTime))
		{
			Toast.makeText(this, getString(R.string.localert_outschooltime_hint), Toast.LENGTH_SHORT).show();
			return ;
		}
		else
		{
			outSchoolTime = outSchoolTime.replace(":", "");
			outSchoolTime += "00";
		}
		
		// This text is empty when no day is set to 1, so an empty weekday selection blocks the
		// save.
		toSchoolTime = toSchoolTimeView.getText().toString().trim();
		if(null == toSchoolTime || "".equals(toSchoolTime))
		{
			Toast.makeText(this, getString(R.string.localert_toschooltime_hint), Toast.LENGTH_SHORT).show();
			return;
		}
		
		/**校验时间是否合乎逻辑：进家时间>离校时间>到校时间*/
		if(!checkTimeOrder(inSchoolTime,outSchoolTime,homeTime))
		{
			return;
		}
		
		//有历史记录
		if(locationAlert != null)
		{
			// Stored coordinates are the default, and a map pick replaces them only when both its
			// latitude and longitude are non-zero, which is stricter than the either-non-zero
			// check in onClick.
			firstJxtxId = locationAlert.jxtxID1;
			secondJxtxId = locationAlert.jxtxID2;	
			
			//默认保存历史记录
			homeLat = locationAlert.homeLat;
			homeLon = locationAlert.homeLon;
			schoolLat = locationAlert.schoolLat;
			schoolLon = locationAlert.schoolLon;
			
			//重新修改设置
			if(homeLatLng != null && homeLatLng.latitude !=0 && homeLatLng.longitude != 0)
			{
				homeLat = homeLatLng.latitude;
				homeLon = homeLatLng.longitude;
			}
			if(schoolLatLng != null && schoolLatLng.latitude !=0 && schoolLatLng.longitude != 0)
			{
				schoolLat = schoolLatLng.latitude;
				schoolLon = schoolLatLng.longitude;
			}
		}
		else
		{	
			//重新修改设置
			if(homeLatLng != null && homeLatLng.latitude !=0 && homeLatLng.longitude != 0)
			{
				// With no stored alert and no usable pick, the coordinates keep their current
				// field values, which start at 0.
				homeLat = homeLatLng.latitude;
				homeLon = homeLatLng.longitude;
			}
			
			if(schoolLatLng != null && schoolLatLng.latitude !=0 && schoolLatLng.longitude != 0)
			{
				schoolLat = schoolLatLng.latitude;
				schoolLon = schoolLatLng.longitude;
			}			
		}
			
		// The wearer check comes after validation, so the user still sees any field toasts when no
		// wearer is set.
		if(wearer == null)
		{
			return;
		}
		// When the wearer's "locSwh" parameter status is false, a confirmation dialog with an
		// AlertDialogListener is shown instead of sending; otherwise the package is queued at
		// once.
		if(!LoveSdk.getLoveSdk().trackerData.getWearerParaStatus(wearer.imei,"locSwh"))
		{
			MyDialog dialog = new MyDialog(this).createDialog(getString(R.string.dialog_title),
					getString(R.string.localert_setonhint));
			dialog.setMyDialogListener(new AlertDialogListener(this,dialog));
			dialog.show();
		}
		else
		{
			sendAlertPackage();
		}

	}
	
	/**
	 * 发送上下学定位提醒设置包
	 */
	final void sendAlertPackage()
	{
		// Builds a type 1 home entry whose notice uses homeTime as both times, and a type 2 school
		// entry using the arrival and leaving times. Both share one weekday string. The update
		// path carries jxtxID1 and jxtxID2 from the stored alert; the set path has no ids.
		if(locationAlert != null)
		{
			notice noticeHome = new notice(true,encodeWeekMap(dayStatus),homeTime, homeTime,noticeFlag);	
			
			LocationAlertData homeAlertData = new LocationAlertData(locationAlert.jxtxID1,wearer.getWearerId(),
					homeAddress,homeAddress,1,homeLat,homeLon,noticeHome);
			
			notice noticeSchool = new notice(true,encodeWeekMap(dayStatus),inSchoolTime, outSchoolTime,noticeFlag);	
			
			LocationAlertData schoolAlertData = new LocationAlertData(locationAlert.jxtxID2,wearer.getWearerId(),
					schoolAddress,schoolAddress,2,schoolLat,schoolLon,noticeSchool);
			
			// The order is home first, then school, in both branches.
			List<LocationAlertData> alerts = new ArrayList<LocationAlertData>();
			alerts.clear();
			alerts.add(homeAlertData);
			alerts.add(schoolAlertData);
			
			SocketManager.addLocAlertUpdatePkg(alerts);
		}
		else
		{
			notice noticeHome = new notice(true,encodeWeekMap(dayStatus),homeTime, homeTime,noticeFlag);	
			
			LocationAlertData homeAlertData = new LocationAlertData(wearer.getWearerId(),
					homeAddress,homeAddress,1,homeLat,homeLon,noticeHome);
			
			notice noticeSchool = new notice(true,encodeWeekMap(dayStatus),inSchoolTime, outSchoolTime,noticeFlag);	
			
			LocationAlertData schoolAlertData = new LocationAlertData(wearer.getWearerId(),
					schoolAddress,schoolAddress,2,schoolLat,schoolLon,noticeSchool);
			
			List<LocationAlertData> alerts = new ArrayList<LocationAlertData>();
			alerts.clear();
			alerts.add(homeAlertData);
			alerts.add(schoolAlertData);
			
			SocketManager.addLocAlertSetPkg(alerts);			
		}
	}
	
	private void fillFromAlert()
	{
		// Stored times such as "070000" are shown as "07:00" by formatTime.
		homeTimeView.setText(formatTime(locationAlert.inHomeTime));
		inSchoolTimeView.setText(formatTime(locationAlert.inSchoolTime));
		outSchoolTimeView.setText(formatTime(locationAlert.outSchoolTime));
		
		// An empty stored address is recovered from the coordinates; the text arrives later in
		// onRegeocodeSearched.
		if(null == locationAlert.homeAddresss || "".equals(locationAlert.homeAddresss))
		{
			homeLatLonPoint = new LatLonPoint(locationAlert.homeLat,locationAlert.homeLon);
			reverseGeocode(homeLatLonPoint);
		}else
		{
			homeAddressView.setText(locationAlert.homeAddresss);
		}
		if(null == locationAlert.schoolAddress || "".equals(locationAlert.schoolAddress))
		{
			schoolLatLonPoint = new LatLonPoint(locationAlert.schoolLat,locationAlert.schoolLon);
			reverseGeocode(schoolLatLonPoint);
		}else{
			schoolAddressView.setText(locationAlert.schoolAddress);
		}
		
		// Stored weekdays replace the defaults before the summary text is rebuilt.
		parseNoticeTrigger(locationAlert.noticeTrigger);
		
		String repeatStr="";
		for(int i=0;i<dayStatus.size();i++)
		{
			if(dayStatus.get(weekNames[i]).intValue() ==1)
			{
				repeatStr = (repeatStr=="")?(repeatStr+weekNames[i]):(repeatStr+"、"+weekNames[i]);
			}
		}		
		toSchoolTimeView.setText(repeatStr);				
	}
	
	private void finishActivity()
	{
		this.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity through the same path as the title-bar back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivity();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * null stays null. Text longer than 12 characters becomes "xxxx-xx-xx xx:xx" from its first 12
	 * characters. Text of 4 to 12 characters becomes "HH:mm" from its first four, so "073000"
	 * becomes "07:30". Shorter text is returned unchanged.
	 */
	public String formatTime(String time)
	{
		 String result = time;
		 if(time==null)
		 {
			 result = null;
		 }
		 else if(time.length()> 12)
		 {
			 result=time.substring(0,4)+"-"+time.substring(4,6)+"-"+time.substring(6,8)+" "+time.substring(8,10)+":"+time.substring(10,12);
		 }
		 else if(time.length()>=4)
		 {
			 result = time.substring(0,2)+":"+time.substring(2,4);
		 }
		
		return result;
	}
	
	/**
	 * Each call makes a new GeocodeSearch with this activity as listener and asks asynchronously
	 * for the address within 200 metres of the point, in AMAP coordinates.
	 */
	public void reverseGeocode(LatLonPoint map) {
		geocodeSearch = new GeocodeSearch(this);
		geocodeSearch.setOnGeocodeSearchListener(this);
		// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		RegeocodeQuery regeocodeQuery = new RegeocodeQuery(map, 200,
				GeocodeSearch.AMAP);
		// 设置异步逆地理编码请求
		geocodeSearch.getFromLocationAsyn(regeocodeQuery);
	}
	

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only rCode 1000 is handled; any other code leaves the address views as they are.
		if(rCode  == 1000)
		{
			if(result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null)
			{				
				String regeocodeAddress = result.getRegeocodeAddress().getFormatAddress();
				if(null != regeocodeAddress)
				{
					// When the home and school points are equal, one result fills both views,
					// since both queries share a single point.
					if(homeLatLonPoint != null && homeLatLonPoint.equals(schoolLatLonPoint))
					{
						homeAddressView.setText(regeocodeAddress);
						schoolAddressView.setText(regeocodeAddress);
						
						if(locationAlert != null)
						{
							locationAlert.setHomeAddress(regeocodeAddress);
							locationAlert.setSchoolAddress(regeocodeAddress);
						}
					}
					else if(result.getRegeocodeQuery().getPoint().equals(homeLatLonPoint))
					{
						homeAddressView.setText(regeocodeAddress);
						if(locationAlert != null )
						{
							locationAlert.setHomeAddress(regeocodeAddress);
						}
					}
					else if(result.getRegeocodeQuery().getPoint().equals(schoolLatLonPoint))
					{
						schoolAddressView.setText(regeocodeAddress);
						if(locationAlert != null)
						{
							locationAlert.setSchoolAddress(regeocodeAddress);
						}
					}
				}
			}				
		}
	}


	@Override
	public void doCancel()
	{
		// Closes the weekday dialog and leaves dayStatus unchanged.
		if(myDialog != null && myDialog.isShowing())
		{
			myDialog.dismiss();
		}
		
	}

	@Override
	public void doOk()
	{
		// Takes the dialog's map as the new selection before closing it; myDialog is set in
		// onClick before it is shown.
		dayStatus = myDialog.getMap();
		
		if(myDialog != null && myDialog.isShowing())
		{
			myDialog.dismiss();
		}
		
		// Rebuilds the weekday summary from the new selection, using the same join as
		// initDefaults.
		String repeatStr= "";
		for(int i=0;i<dayStatus.size();i++)
		{
			if(dayStatus.get(weekNames[i]).intValue() ==1)
			{
				repeatStr = (repeatStr=="")?(repeatStr+weekNames[i]):(repeatStr+"、"+weekNames[i]);
			}
		}		
		toSchoolTimeView.setText(repeatStr);		
	}


}

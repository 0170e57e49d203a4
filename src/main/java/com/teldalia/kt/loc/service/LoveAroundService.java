/*
 * Runs as a sticky background service that registers one receiver for location, alert, query,
 * BLE-search and connectivity broadcasts. It schedules a repeating alarm that starts the service
 * about once a minute, and each start retries the socket login when conditions allow. The static
 * methods turn tracker data held by LoveSdk into alerts for low battery, watch state, falls, area
 * changes and arrival at marked places. Each alert goes out as a broadcast when isActivityPager is
 * true and as a notification otherwise. The shared static count gates them: checkHit raises it to
 * at most 2, and while it equals 1 the other checks send nothing.
 */
package com.teldalia.kt.loc.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;

import com.amap.api.location.DPoint;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.AlertArea;
import com.teldalia.kt.loc.data.LocTypeData;
import com.teldalia.kt.loc.data.LocationMark;
import com.teldalia.kt.loc.data.TrackerLeastData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.AreaLine;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.NotifiMessage;
import com.teldalia.kt.utils.PreferenceUtil;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LoveAroundService extends Service {

	private static final String TAG = "LoveAroundService";

	IntentFilter intentFilter;
	/**
	 * Built with this service, so the receiver's handlers can reach it; it is registered in
	 * onCreate and unregistered in onDestroy.
	 */
	BroadcastReceiver receiver = new AroundServiceReceiver(LoveAroundService.this);
	/**
	 * Chooses the alert channel for every check below: true sends a broadcast, false posts a
	 * notification.
	 */
	public static boolean isActivityPager = false;
	private static String source = null;
	/**
	 * Passed as the mark type to getLocationMarks; it stays 0 because this class never reassigns
	 * it.
	 */
	private static int locationType = 0;
	/**
	 * Set by updataAreaId while it scans the areas, then read by both out-of-area alerts, so it
	 * must be filled before either alert is sent.
	 */
	private static String mAreaName;
	/**
	 * Alert gate shared by the static checks; onCreate resets it to 0. Only checkHit increments
	 * it, stepping it 0 to 1 to 2. At 1, checkPower, checkWatch and checkArea do nothing.
	 */
	public static int count = 0;
	boolean isRunning = false;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on every start, including each alarm firing, so a dropped socket gets a login
		// attempt about once a minute while the network is up, the user has not exited and the SDK
		// is logged in.
		Log.e(TAG, "service_onStartCommand");
        //---当网络连接上进行登陆操作！！！
		if (SocketUtils.hasNetwork(getApplicationContext())
				&& !PreferenceUtil.getExitState(getApplicationContext())
				&& !SocketManager.isConnected.get() && LoveSdk.getLoveSdk().isLoggedIn()) {
			LoveSdk.getLoveSdk().connectSocket("", 0);
			Log.e(TAG, "service_onStartCommand_toLogin");
		}
		// START_STICKY asks the system to recreate the service after killing it; onCreate then
		// registers the receiver and the alarm again.
		return START_STICKY;
	}

	@Override
	public void onCreate() {
		registerReceivers();
		startAlarm();
		Log.e(TAG, "service_onCreate");
		// A new instance starts the alert gate over, so the first two checkHit calls after
		// creation only advance the counter.
		count = 0 ;
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Log.e(TAG, "service_onDestroy");
		// Matches the one registerReceiver call in onCreate; unregistering a receiver that was
		// never registered would throw.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void registerReceivers() {
		intentFilter = new IntentFilter();
		
		intentFilter.addAction("com.teldalia.kt.trackerldpush");//位置上报
		intentFilter.addAction("com.teldalia.kt.trackereventpush");//设备告警
		intentFilter.addAction("com.teldalia.kt.alltrackerldget");
		intentFilter.addAction("com.teldalia.kt.newlocalertdelay");
		intentFilter.addAction("com.teldalia.kt.newlocalertquery");
		intentFilter.addAction("com.teldalia.kt.ACTION_BLE_FIND_AND_CONNECTING");// 蓝牙寻找

		// Connectivity changes reach the same receiver as the app's own actions.
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); // 监听网络状态

		registerReceiver(receiver, intentFilter);
	}

	// 启动定时器
	private void startAlarm() {
		// 启动闹钟 没分钟循环一次
		Intent readerIntent = new Intent(getApplicationContext(),
				LoveAroundService.class);
		// The alarm restarts this service rather than broadcasting, so every firing lands in
		// onStartCommand. RTC does not wake a sleeping device. The first run is now, then roughly
		// every 60000 ms (one minute), with the system free to batch inexact alarms.
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		PendingIntent pi = PendingIntent.getService(this, 0, readerIntent,
				Intent.FLAG_ACTIVITY_NEW_TASK);
		alarmManager.setInexactRepeating(AlarmManager.RTC,
				System.currentTimeMillis(), 60000, pi);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Each bind gets a new RunBinder that keeps a private reference to this service.
		return new RunBinder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	public class RunBinder extends Binder {
		private LoveAroundService outerService = LoveAroundService.this;
	}
	/**********************************************下面是静态的数据处理**********************************************************************/

	static void checkPower(Context ct, String IMEI) {//电量 上报
		// A power of 0 is skipped. Below 10 the 10% flag fires once. From 10 to 19 it clears the
		// 10% flag and fires the 20% flag once. At 20 or above both are cleared. Example: readings
		// 15, 8, 12 alert at 15 (20% flag set), at 8 (10% flag set), and at 12 no alert because
		// the 20% flag is still set.
		if(count != 1){
			TrackerLeastData iLast = LoveSdk.getLoveSdk().trackerLocs.get(IMEI);
			if (iLast != null) {
				String babyName = LoveSdk.getLoveSdk().getWearerNameByImei(IMEI);
				int power = iLast.power;
				if (power != 0) {
					if (power < 10) {
						// The flags are stored per IMEI, so each tracker gets its own one-time
						// alerts.
						if (!PreferenceUtil.getPowerLower10Percent(ct,IMEI, "key_nameex")) {
							if(isActivityPager){
								SendBroadcasts.sendPowerNotify(ct, power, babyName);
							}else{
								NotifiMessage.notifyPower(ct, power, babyName);
							}
							PreferenceUtil.setPowerLower10Percent(ct, true,IMEI, "key_nameex");
						}
					} else {
						PreferenceUtil.setPowerLower10Percent(ct, false,IMEI, "key_nameex");
						if (power < 20) {
							if (!PreferenceUtil.getPowerLower20Percent(ct,IMEI, "key_nameex")) {
								if(isActivityPager){
									SendBroadcasts.sendPowerNotify(ct, power, babyName);
								}else{
									NotifiMessage.notifyPower(ct, power, babyName);
								}
								PreferenceUtil.setPowerLower20Percent(ct, true,
										IMEI, "key_nameex");
							}
						} else {
							PreferenceUtil.setPowerLower20Percent(ct, false,
									IMEI, "key_nameex");
						}
					}
				}
			}
		
		}
	}
	/***
	 * 手表状态
	 * @param ct
	 * @param status
	 * @param imeil
	 */
	static void checkWatch(Context ct,int status,String imeil) {
		Log.i(TAG, "checkWatch.count==>" + count);
		// Nothing is sent unless the wearer's "beltSwh" setting is on. Only status 1 raises an
		// alert, and no flag is kept, so every call with status 1 alerts again.
		if(count != 1){
			boolean open = LoveSdk.getLoveSdk().trackerData.getWearerParaStatus(imeil, "beltSwh");
			if (!open){
				Log.i(TAG, "checkWatch.open==>" + false);
				return;
			}
			Log.i(TAG, "checkWatch.watch==>" + status);
			String babyName = LoveSdk.getLoveSdk().getWearerNameByImei(imeil);
			if(status==1 ){
				if(isActivityPager){
					SendBroadcasts.sendWatchNotify(ct, babyName, imeil);
				}else{
					NotifiMessage.notifyWatchDisconnect(ct, babyName);
				}
			}
		
		}
	}
	/***
	 * 检查是否正在摔倒
	 * @param ct
	 * @param status
	 */
	static void checkHit(Context ct,int status,String imeil) {
		// The first two calls after a reset only advance count (0 to 1, 1 to 2). The gate on the
		// other checks opens once count passes 1.
		if(count <=1){
			count++;
		}else{
			// The fall check counts as enabled only when "cillSwh" equals exactly 1.
			boolean open = (LoveSdk.getLoveSdk().trackerData.getWearerParaValue(imeil, "cillSwh")==1);
			if (!open) {
				Log.i(TAG, "checkHit.open==>" + false);
				return;
			}
			String wearename = LoveSdk.getLoveSdk().getWearerNameByImei(imeil);
			Log.i(TAG, "checkWatch.checkHit==>" + status);
			// Any status of 0 or more is forwarded with the wearer's name; negative values are
			// ignored.
			if(status>=0){
				if(isActivityPager){
					SendBroadcasts.sendHitNotify(ct,status,wearename,imeil);
				}else{
					NotifiMessage.notifyHit(ct,status,wearename);
				}
			}
		}
	}
	/**
	 * IMEI 区域告警,同时更新区域id
	 * @param ct
	 * @param IMEI
	 */
	static void checkArea(Context ct , String IMEI){
		// The stored area id is read before updataAreaId, which may replace it through
		// addAlertArea. An alert is sent here only if the point lies in some area and the id
		// changed from a non-null value. At that point mAreaName names the area whose id matched
		// the old one, or the first area if none did.
		if(count != 1){
			if(LoveSdk.getLoveSdk().trackerLocs.get(IMEI)!=null){
				LocTypeData iLast = LoveSdk.getLoveSdk().trackerLocs.get(IMEI).loc;
				List<AlertArea> alerAreaList = LoveSdk.getLoveSdk().trackerData.getAlertAreas(LoveSdk.getLoveSdk().getIdByImei(IMEI));
				if (alerAreaList == null || 0 == alerAreaList.size()){
					return;
				}
				String babyName = LoveSdk.getLoveSdk().getWearerNameByImei(IMEI);
				String preId = LoveSdk.getLoveSdk().getAreaId(IMEI);
				// When the point is in no area, updataAreaId sends its own alert and returns
				// false, so this branch and that alert never both fire for one call.
				if (updataAreaId(ct,iLast,alerAreaList,IMEI)) {
					String areaId = LoveSdk.getLoveSdk().getAreaId(IMEI);
					if(preId!= null && !preId.equals(areaId)){
						if (isActivityPager){
							SendBroadcasts.sendWarnOutOfArea(ct, IMEI, mAreaName);
						}else{
							NotifiMessage.notifiOutOfArea(ct, IMEI, babyName, mAreaName);
						}
					}
				}
			}
			
		}
	}
	/***
	 * imei定位到
	 * @param ct
	 * @param imei
	 * @param tmp
	 */
	public static void checkPositionTo(Context ct,String imei , TrackerLeastData tmp){
		// Skipped entirely when the server raises the alarm for this IMEI. Otherwise each mark is
		// compared with the latest position by straight-line distance in meters.
		if (!FunUtils.isAlarmByServer(imei)) {
			List<List<Double>> cor1 = new ArrayList<List<Double>>();
			cor1.clear();
			if (LoveSdk.getLoveSdk().trackerData.getLocationMarks(LoveSdk.getLoveSdk().getIdByImei(imei), locationType) == null || LoveSdk.getLoveSdk().trackerData.getLocationMarks(LoveSdk.getLoveSdk().getIdByImei(imei), locationType).size() == 0) {
				return;
			}
			
			List< LocationMark> corss =  LoveSdk.getLoveSdk().trackerData.getLocationMarks(LoveSdk.getLoveSdk().getIdByImei(imei), locationType);
			// Default radius of 200 m. A mark's notice deviation wins, then the mark's own
			// deviation, when either is positive.
			int offset = 200;
			for (int i = 0; i < corss.size(); i++) {
				float distance = AMapUtils.calculateLineDistance(new LatLng(corss.get(i).lat,corss.get(i).lon),
						new LatLng(tmp.loc.getLat(), tmp.loc.getLon()));
				String name = corss.get(i).name;
				// The first six characters of the time are treated as the day, and characters 6 to
				// 10 as HHmm.
				String CurrentDate = tmp.time.substring(0, 6);
				String CurrentTime = tmp.time.substring(0, 10);
				if (corss.get(i).notice != null && corss.get(i).notice.deviation > 0) {
					offset = corss.get(i).notice.deviation;
				} else if (corss.get(i).deviation > 0) {
					offset = corss.get(i).deviation;
				}
				// Per mark and IMEI, the last status is kept under name + "_" + imei and the last
				// alert time under name + "?" + imei. Both are read before this pass overwrites
				// the status.
				String status = Utils.getStringSharedPreferences(ct, name
						+ "_" + imei, SocketManager.loginMethod);
				String lastTime = Utils.getStringSharedPreferences(ct, name
						+ "?" + imei, SocketManager.loginMethod);
				String curStatus = "";
				boolean gps_in = false;
				if (distance <= offset) {
					gps_in = true;
					curStatus = "IN";
					Utils.setSharedPreferencesAll(ct, "IN", name + "_"
							+ imei, SocketManager.loginMethod);
				} else {
					curStatus = "OUT";
					Utils.setSharedPreferencesAll(ct, "OUT", name + "_"
							+ imei, SocketManager.loginMethod);
				}

				// The last alert time blocks a new one within the following hour on the same day.
				// Example: last 1400 and now 1430 gives 1500 - 1430 = 30 minutes, which is at
				// least 0, so it is blocked. Now 1510 gives -10, so it is allowed. A different day
				// always allows it, and a failed parse leaves it allowed.
				boolean time_in = true;
				boolean same_day = true;
				/**
				 * 注意以下情况：
				 * 1.首次进入电子围栏
				 * 2.以后每次发生状态切换是才允许推送提醒
				 * */
				if (lastTime != null && lastTime.length() > 0) {
					if (lastTime.length() > 6) {
						String curday = lastTime.substring(0, 6);
						if (!curday.equals(CurrentDate)) {
							// A new day lifts the one-hour limit below.
							same_day = false;
						}
					}
					// 两次变化时间间隔必须要大于一个小时
					Calendar cal_new = Calendar.getInstance();
					Calendar cal_old = Calendar.getInstance();
					DateFormat sf = new SimpleDateFormat("HHmm");
					try {
						cal_new.setTime(sf
								.parse(lastTime.substring(6, 10)));
						cal_new.add(Calendar.HOUR, 1);// 上次时间+1小时
						cal_old.setTime(sf.parse(CurrentTime
								.substring(6, 10)));
						int in = (int) ((cal_new.getTimeInMillis()
								- cal_old.getTimeInMillis()) / 60000);

						if (in >= 0 && same_day) {
							time_in = false;
						} else {
							time_in = true;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					} 
				}
				String babyName = LoveSdk.getLoveSdk().getWearerNameByImei(imei);
				// Alerts only on entry: the position is inside, the mark is enabled, the hour
				// limit passes and the stored status was empty or differed. The alert time is
				// saved only when an alert is sent.
				if (time_in && gps_in && corss.get(i).enabled) {
					if (status == null || status.length() < 1
							|| !status.equals(curStatus)) {
						Utils.setSharedPreferencesAll(ct, curStatus,
								name + "_" + imei, SocketManager.loginMethod);
						Utils.setSharedPreferencesAll(ct, CurrentTime, name
								+ "?" + imei, SocketManager.loginMethod);
						if(isActivityPager){
							SendBroadcasts.sendPositionNotify(ct, babyName, name);
						}else{
							NotifiMessage.notifyPosition(ct, babyName, name);
						}
					}
				}
			}
		}
	}
	/**
	 * 更新区域id
	 * @param ct
	 * @param loc
	 * @param alerAreaList
	 * @param IMEI
	 * @return
	 */
	private static boolean updataAreaId(Context ct,LocTypeData loc,List<AlertArea> alerAreaList ,String IMEI) {
		// Checks the position against each area's polygon. It returns true if the point is inside
		// any area or if any area has no corners. When the point is inside an area with a non-null
		// id that differs from the stored one, addAlertArea records that id. If no area matches,
		// the out-of-area alert is sent here.
		boolean res = false;
		String babyName = LoveSdk.getLoveSdk().getWearerNameByImei(IMEI);
		String areaid = LoveSdk.getLoveSdk().getAreaId(IMEI);
		for (int j = 0; j < alerAreaList.size(); j++) {
			List<DPoint> lstLatLng = new ArrayList<DPoint>();
			lstLatLng.clear();
			// Holds the name of the area whose id is stored, else the first area's name. That name is
			// used by both out-of-area alerts.
			if (j == 0 || (alerAreaList.get(j).areaID != null && alerAreaList.get(j).areaID.equals(areaid))) mAreaName = alerAreaList.get(j).name;
			List<List<Double>> cors = alerAreaList.get(j).cors;
			for (List<Double> cor : cors) {
				// Corner lists hold latitude then longitude, each scaled by 1e6 and truncated to
				// int. For example, 22.5430961 becomes 22543096. The tested point is scaled the
				// same way.
				DPoint point = new DPoint((int) (cor.get(0) * 1e6),
						(int) (cor.get(1) * 1e6));
				lstLatLng.add(point);
			}
			if (lstLatLng != null && lstLatLng.size() != 0) {
				int retype = AreaLine.isPointInPolygon(
						new DPoint((int) (loc.getLat() * 1e6),
								(int) (loc.getLon() * 1e6)),
						lstLatLng.toArray(new DPoint[lstLatLng.size()]));
				// isPointInPolygon returns -1 for a point outside; any other value counts as
				// inside.
				if (retype == -1) {
					Log.e(TAG, "该点在区域外，请注意");
				} else {
					res = true;
					// addAlertArea runs only when this area's id differs from the stored id.
					if (alerAreaList.get(j).areaID != null && !alerAreaList.get(j).areaID.equals(areaid)){
						LoveSdk.getLoveSdk().addAlertArea(IMEI, alerAreaList.get(j).areaID);
					}
				}
			} else {
				Log.e(TAG, "没有设置地图围栏区域");
				res = true;
			}

		}
		if (!res) {
			if (isActivityPager){
				SendBroadcasts.sendWarnOutOfArea(ct, IMEI, mAreaName);
			}else{
				NotifiMessage.notifiOutOfArea(ct, IMEI, babyName,mAreaName);
			}
		}
		return res;
	}

}

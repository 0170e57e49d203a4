/*
 * Static helpers around the socket service: network and Wi-Fi checks, a scan of running services,
 * a repeating wake-up alarm registered once per process, and starting or stopping SocketService
 * with a noNetwork extra. They also keep shared, lazily created wake and Wi-Fi locks. onReceive is
 * the entry point: connectivity broadcasts start the service, and anything else registers the
 * alarm. lock and unlock form a pair that holds each lock at most once.
 */
package com.teldalia.kt.loc.longsocket;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.SystemClock;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.utils.Log;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SocketUtils {
	private static String TAG = "SocketUtils";
	
	/**
	 * 广播的action
	 */
	private static final String ALARM_ACTION = "cn.stkj.friend.alarm";
	/** 唤醒锁名字 */
	private static final String WAKE_LOCK_NAME = "cn.stkj.friend.wake_lock";
	/** wifi锁名字 */
	private static final String WIFI_LOCK_NAME = "cn.stkj.friend.wifi_lock";
	/**
	 * Every lock path checks this permission first; without it the getters return null, and lock
	 * and unlock do nothing.
	 */
	private static final String PERMISSION_WAKE_LOCK = "android.permission.WAKE_LOCK";

	/**
	 * 是否注册定时器
	 */
	private static final AtomicBoolean isRegisterAlarm = new AtomicBoolean(false);
	/** 唤醒锁 */
	private volatile static WakeLock WAKE_LOCK = null;
	/** wifi锁 */
	private volatile static WifiLock WIFI_LOCK = null;

	/**
	 * Synchronized so that concurrent callers share one partial wake lock; because the lock is
	 * reference counted, each acquire needs its own release.
	 */
	private final static synchronized WakeLock getWakeLock(Context context) {
		if (context.checkCallingOrSelfPermission(PERMISSION_WAKE_LOCK) == PackageManager.PERMISSION_GRANTED) {
			if (WAKE_LOCK == null) {
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				WAKE_LOCK = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_NAME);
				WAKE_LOCK.setReferenceCounted(true);
			}
			return WAKE_LOCK;
		}
		else {
			return null;
		}
	}

	private final static synchronized WifiLock getWifiLock(Context context) {
		if (context.checkCallingOrSelfPermission(PERMISSION_WAKE_LOCK) == PackageManager.PERMISSION_GRANTED) {
			if (WIFI_LOCK == null) {
				WifiManager mgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WIFI_LOCK = mgr.createWifiLock(WifiManager.WIFI_MODE_FULL, WIFI_LOCK_NAME);
				WIFI_LOCK.setReferenceCounted(true);
			}
			return WIFI_LOCK;
		}
		else {
			return null;
		}
	}

	/**
	 * 判断是否已经联网
	 * 
	 * @param context
	 * @return
	 */
	public static boolean hasNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the info is null, so the result is false.
		return info != null && info.isAvailable();
	}

	/**
	 * 判断SocketService服务是否启动
	 * 
	 * @param mContext
	 * @return
	 */
	public static boolean isSocketServiceRuning(Context mContext) {
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 100 running services are scanned, and the match is on the full class name
		// string, so renaming SocketService breaks this check.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(100);
		boolean isRunning = false;
		for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
			if (serviceInfo.service.getClassName().equals("com.teldalia.kt.loc.longsocket.SocketService")) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * 判断是否已经wifi连接.
	 */
	public final static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isAvailable() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 加锁
	 * 
	 * @param context
	 */
	public final static void lock(Context context) {
		if (context.checkCallingOrSelfPermission(PERMISSION_WAKE_LOCK) == PackageManager.PERMISSION_GRANTED) {
			WakeLock lock = getWakeLock(context.getApplicationContext());
			// Acquiring only when the lock is not held keeps the reference count at one, so a
			// single release in unlock frees it.
			if (!lock.isHeld()) {
				lock.acquire();
			}
			// The Wi-Fi lock is taken only if Wi-Fi is active at this moment, while unlock
			// releases it whenever it is held.
			if (isWifi(context)) {
				// 判断当前网络是否wifi
				WifiLock wifiLock = getWifiLock(context.getApplicationContext());
				if (!wifiLock.isHeld()) {
					wifiLock.acquire();
				}
			}
		}
	}

	/**
	 * 收到广播.
	 * 
	 * @param context
	 * @param intent
	 */
	public static void onReceive(Context context, Intent intent) {
		// A null intent or any other action, such as the alarm's, falls through to registerAlarm.
		if(intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			//收到网络广播
			startSocketService(context);
		}else{
			Log.i(TAG, "registerAlarm");
			registerAlarm(context);
		}
	}

	/**
	 * 注册定时器
	 * 
	 * @param context
	 */
	private static void registerAlarm(Context context) {
		// The flag is static, so the alarm is set once per process, and a new process sets it
		// again.
		if(!isRegisterAlarm.get()) {
			isRegisterAlarm.set(true);
		}
		else {
			return;
		}
		Intent it = new Intent(context, SocketReceiver.class);
		it.setAction(ALARM_ACTION);
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, it, 0);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Cancelling the matching PendingIntent first replaces any alarm left from an earlier
		// process instead of adding a second one.
		am.cancel(sender);
		// The first trigger is now, and the wakeup type wakes the device to deliver each trigger.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), 15 * 60 * 1000, sender);
		// 每15分钟(15 * 60 * 1000)重复触发一次
	}
	
	/**
	 * 开启服务.
	 * 
	 * @param context
	 */
	public static void startSocketService(Context context) {
		// Nothing is started when the user is not logged in.
		if(LoveSdk.getLoveSdk().isLoggedIn()) {
			Intent intent = new Intent(context, SocketService.class);
			
			if(!hasNetwork(context)) {
				// SocketService.onStartCommand reacts to "n" by stopping the connection and
				// dropping the manager and task.
				intent.putExtra("noNetwork", "n");
				
			}else {
				intent.putExtra("noNetwork", "y");
			}
			
			// hasNetwork is queried a second time here, so the log can disagree with the extra if
			// the network changed in between.
			Log.i(TAG, "startSavService >" + (!hasNetwork(context)));
			context.startService(intent);
		}
	}

	/**
	 * 停止服务
	 * 
	 * @param context
	 */
	public static void stopSocketService(Context context) {
		Log.i(TAG, "stopSavService");
		Intent intent = new Intent(context, SocketService.class);
		context.stopService(intent);
	}

	/**
	 * 释放锁
	 * 
	 * @param context
	 */
	public static void unlock(Context context) {
		if (context.checkCallingOrSelfPermission(PERMISSION_WAKE_LOCK) == PackageManager.PERMISSION_GRANTED) {
			WakeLock lock = getWakeLock(context.getApplicationContext());
			if (lock.isHeld()) {
				lock.release();
			}
			WifiLock wifiLock = getWifiLock(context.getApplicationContext());
			if (wifiLock.isHeld()) {
				wifiLock.release();
			}
		}

	}
}

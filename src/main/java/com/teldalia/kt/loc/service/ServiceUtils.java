/*
 * Static helpers that start and stop the app's services by explicit Intent, passing device name,
 * address and onlyScan as extras. Two of them check whether ScanService or BluetoothLeService is
 * running. The BLE-scan starters with a boolean parameter return early when the phone lacks the
 * Bluetooth LE feature or the default adapter is off. The LoveAroundService helpers set
 * Utils.thread_flag before starting or stopping it.
 */
package com.teldalia.kt.loc.service;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.Utils;

import java.util.List;

public class ServiceUtils {

	// 启动/停止扫描蓝牙设备
	public static void startScanBleService(Context context, String deviceName, boolean onlyScan) {
		// Because of short-circuiting, the adapter is queried only after the LE feature is
		// confirmed.
		if (!context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)
				|| !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			return;
		}
		Log.i("BLES SCAN", "startBleScanService imei==>" + deviceName);
		Intent bleIntent = new Intent(context, com.teldalia.kt.loc.service.ScanBleService.class);
		bleIntent.putExtra("deviceName", deviceName);
		bleIntent.putExtra("onlyScan", onlyScan);
		context.startService(bleIntent);
	}

	public static void stopBleScanService(Context context) {
		Intent bleIntent = new Intent(context, com.teldalia.kt.loc.service.ScanBleService.class);
		context.stopService(bleIntent);
	}

	/***
	 * 是否蓝牙后台扫描器运行
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isScanServiceRuning(Context context) {
		// "activity" is the value of Context.ACTIVITY_SERVICE. At most 100 running services are
		// listed, and recent Android releases report only the caller's own services.
		ActivityManager myManager = (ActivityManager) context
				.getSystemService("activity");
		List<ActivityManager.RunningServiceInfo> runningService = myManager
				.getRunningServices(100);
		for (int i = 0; i < runningService.size(); i++) {
			// Matched by fully qualified class name string, so moving or renaming ScanService
			// makes this always return false.
			if (runningService.get(i).service.getClassName().equals(
					"com.teldalia.kt.loc.service.ScanService")) {
				return true;
			}
		}
		return false;
	}

	public static void startScanService(Context context, String deviceName) {
		// Unlike the boolean overload, this one does not check BLE support. It does nothing when
		// ScanService already appears in the running list.
		if (!isScanServiceRuning(context)) {
			Log.i("BLES SCAN", "startScanService imei==>" + deviceName);
			Intent bleIntent = new Intent(context, com.teldalia.kt.loc.service.ScanService.class);
			bleIntent.putExtra("deviceName", deviceName);
			context.startService(bleIntent);
		}
	}

	public static void stopScanService(Context context) {
		Intent bleIntent = new Intent(context, com.teldalia.kt.loc.service.ScanService.class);
		context.stopService(bleIntent);
	}
	
	public static void startScanService(Context context, boolean onlyScan) {
		if (!context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)
				|| !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			return;
		}
		Intent bleIntent = new Intent(context, com.teldalia.kt.loc.service.ScanService.class);
		bleIntent.putExtra("onlyScan", onlyScan);
		context.startService(bleIntent);
	}
	

	// 开启/停止 蓝牙服务service
	public static void startBleService(Context context, String deviceName,	String deviceAddress) {
		// BluetoothLeService receives the name and address as the extras "deviceName" and
		// "deviceAddress".
		Intent bleIntent = new Intent(context, com.teldalia.kt.loc.service.BluetoothLeService.class);
		bleIntent.putExtra("deviceName", deviceName);
		bleIntent.putExtra("deviceAddress", deviceAddress);
		context.startService(bleIntent);
	}

	public static void stopBleService(Context context) {
		Intent bleIntent = new Intent(context, com.teldalia.kt.loc.service.BluetoothLeService.class);
		context.stopService(bleIntent);
	}

	// 手机端首次启动
	public static void startLoveRoundService(Context ctx) {
		// The flag is set before the start request, so it is already true when the service is
		// created.
		Utils.thread_flag = true;
		Intent service = new Intent(ctx, LoveAroundService.class);
		ctx.startService(service);
	}

	public static void stopLoveRoundService(Context context) {
		// Cleared before the stop request, mirroring startLoveRoundService.
		Utils.thread_flag = false;
		Intent bleIntent = new Intent(context, com.teldalia.kt.loc.service.LoveAroundService.class);
		context.stopService(bleIntent);
	}

	/***
	 * 是否蓝牙服务运行
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isServiceRuning(Context context) {
		// Uses the same running-services scan as isScanServiceRuning, here matching
		// BluetoothLeService by its full class name.
		ActivityManager myManager = (ActivityManager) context
				.getSystemService("activity");
		List<ActivityManager.RunningServiceInfo> runningService = myManager
				.getRunningServices(100);
		for (int i = 0; i < runningService.size(); i++) {
			if (runningService.get(i).service.getClassName().equals(
					"com.teldalia.kt.loc.service.BluetoothLeService")) {
				return true;
			}
		}
		return false;
	}

}

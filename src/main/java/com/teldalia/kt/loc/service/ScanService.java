/*
 * Watches for nearby BLE devices, but only when LoveSdk has at least one BLE device registered.
 * onCreate starts an LE scan, and the first start command creates a Timer that runs ScanDeviceTask
 * after 10 ms and then every 2 seconds. MyLeScan adds each seen device's lowercase name to
 * foundDevices. onDestroy stops the scan and cancels the timer and its task.
 */
package com.teldalia.kt.loc.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.IBinder;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.utils.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/***
 * 扫描手表附近相应的蓝牙
 */
@SuppressLint("NewApi")
public class ScanService extends Service {
	
	private static final String TAG = "BLES SCAN";

	private BluetoothAdapter bluetoothAdapter;

	private BluetoothAdapter.LeScanCallback leScanCallback;
	private Timer timer;

	/**
	 * The repeat period in milliseconds for ScanDeviceTask.
	 */
	private static final int SCAN_BLE_PERIOD = 2 * 1000;

	@Override
	public void onCreate() {
		super.onCreate();
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if(LoveSdk.getLoveSdk().bleDevices.size()>0){
			scanLeDevice(true);
		}
		
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			if(LoveSdk.getLoveSdk().bleDevices.size()>0)startScanTimer();
		} catch (Exception e) {
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		try {
			if (bluetoothAdapter != null && leScanCallback != null) {
				bluetoothAdapter.stopLeScan(leScanCallback);
				leScanCallback = null;
			}
		} catch (Exception e) {

		}
		if (timer != null) {
			timer.cancel();
			// Reached only when timer exists, and scanTask is always created with it.
			scanTask.cancel();
		}

	}

	private void startScanTimer() {
		// Both fields are set together, so repeated start commands never schedule a second timer.
		if (null == timer && null == scanTask) {
			timer = new Timer();
			scanTask = new ScanDeviceTask(ScanService.this);
			timer.schedule(scanTask, 10, SCAN_BLE_PERIOD);

		}
	}

	private TimerTask scanTask;

	/**
	 * Package-private so other classes in the package, such as the timer task, can turn the scan
	 * on or off. One MyLeScan instance is reused across restarts. Starting and stopping both
	 * require an enabled adapter, and any exception is swallowed.
	 */
	final void scanLeDevice(final boolean enable) {
		try {
			if (enable) {
				Log.i(TAG, "开始扫描 scanLeDevice");
				if (leScanCallback == null) {
					leScanCallback = new MyLeScan();
				}
				if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {

					bluetoothAdapter.startLeScan(leScanCallback);
				}
			} else {
				Log.i(TAG, "结束扫描 scanLeDevice");
				if (leScanCallback != null) {
					if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
						if (leScanCallback != null)
							bluetoothAdapter.stopLeScan(leScanCallback);
					}
				}
			}
		} catch (Exception e) {
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	// 蓝牙寻找到的数据存放
	Set<String> foundDevices = Collections.synchronizedSet(new HashSet<String>());
	boolean isScanning = false;

	/**
	 * 蓝牙扫描监听器
	 */
	public class MyLeScan implements BluetoothAdapter.LeScanCallback {

		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			try {
				// Names are lowercased so lookups ignore case. A device with no name makes getName
				// return null; the resulting exception is caught and the device is skipped.
				foundDevices.add(device.getName().toLowerCase());
			} catch (Exception e) {
			}

		}
	}

}

/*
 * Starts a BLE scan with a LeScanListener as soon as it is created, and posts a ScanTimeoutTask to
 * run 5 seconds later on a Handler. Each start command records the target device name, keeping the
 * earlier one if the extra is absent, along with the onlyScan flag, and empties foundDevices.
 * onDestroy stops the scan and drops the pending timeout so it cannot run after destruction.
 */
package com.teldalia.kt.loc.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.teldalia.kt.utils.Log;

import java.util.HashSet;

/***
 * 扫描蓝牙设备
 */
@SuppressLint("NewApi")
public class ScanBleService extends Service {
	private static final String TAG = "ScanBle";

	private BluetoothAdapter bluetoothAdapter;
	private boolean isScanning;

	String deviceName ;

	private BluetoothAdapter.LeScanCallback leScanCallback;
	/** 没有找到设备提示 */
	private static final int NO_FIND_PERIOD = 5 * 1000;
	private Handler handler;
	private Runnable stopScanTask;

	boolean onlyScan = false;

	@Override
	public void onCreate() {
		super.onCreate();
		isScanning = false;
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		scanLeDevice(true);

		handler = new Handler();
		// The timeout is counted from creation, not from each start command, so later starts do
		// not extend the 5-second window.
		stopScanTask = new ScanTimeoutTask(ScanBleService.this);
		handler.postDelayed(stopScanTask, NO_FIND_PERIOD);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			if(intent.getStringExtra("deviceName") != null)
				deviceName = intent.getStringExtra("deviceName");
			onlyScan = intent.getBooleanExtra("onlyScan", false);
			Log.i(TAG, "onStartCommand deviceName==" + deviceName);
		}
		// Runs on every start, so names collected for an earlier request do not carry over.
		foundDevices.clear();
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
		if (handler != null) {
			// Passing null removes every pending callback and message, including stopScanTask.
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Enabling always replaces the callback with a new LeScanListener; disabling stops the scan
	 * using whichever callback is current.
	 */
	private void scanLeDevice(final boolean enable) {
		if (enable) {
			leScanCallback = null;
			leScanCallback = new LeScanListener(ScanBleService.this);
			bluetoothAdapter.startLeScan(leScanCallback);
		} else {
			if (leScanCallback != null) {
				bluetoothAdapter.stopLeScan(leScanCallback);
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	// 蓝牙寻找到的数据存放
	HashSet<String> foundDevices = new HashSet<String>();
}

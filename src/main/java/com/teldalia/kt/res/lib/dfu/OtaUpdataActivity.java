/*
 * Drives one Bluetooth LE firmware transfer. onCreate loads the file, sends the update command
 * over the long socket and scans for up to 30 seconds for the device named from the imei. After
 * service discovery, each completed write triggers the next step: the verification code, then
 * 20-byte firmware slices, then done. endWith and onDestroy release the scan, timer and GATT
 * connection.
 */
package com.teldalia.kt.res.lib.dfu;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.BleUtils;
import com.teldalia.kt.utils.FileUtils;

import java.io.File;
import java.util.Arrays;
import java.util.UUID;

/**
 * 手表蓝牙固件升级：先经长连接把升级指令（brushOrder）发给手表，再扫描手表的蓝牙（名字同 BleUtils.getUartName），
 * 连上后往串口服务的写特征里先写校验码，再按 20 字节一包写固件文件，页面显示进度
 */
@SuppressLint("NewApi")
public class OtaUpdataActivity extends CustomTitleBarActivity implements BluetoothAdapter.LeScanCallback {
	static final UUID UART_SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
	static final UUID UART_RX = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
	/**
	 * One write at the default ATT MTU of 23 carries 20 bytes of payload after its 3-byte header.
	 */
	private static final int PACKET_SIZE = 20;
	private static final int SCAN_TIMEOUT = 30 * 1000;

	UpdataBleFile updata;
	private TextView stateText;
	private ProgressBar progressBar;
	private BluetoothAdapter adapter;
	private BluetoothGatt gatt;
	private BluetoothGattCharacteristic rx;
	private byte[] firmware;
	/**
	 * -1 while the verification code is being written, then the number of firmware bytes already
	 * handed to write.
	 */
	private int sent;
	/**
	 * Once set, scan matches are ignored and further done or fail calls do nothing.
	 */
	private boolean finished;
	private final Handler handler = new Handler();

	private final Runnable scanTimeout = new Runnable() {
		@Override
		public void run() {
			fail();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ota_updata);
		setTitle(R.string.res_ota_title);
		leftButton.setOnClickListener(backClickListener);
		stateText = (TextView) findViewById(R.id.ota_state);
		progressBar = (ProgressBar) findViewById(R.id.ota_progress);

		updata = (UpdataBleFile) getIntent().getSerializableExtra("updata");
		adapter = BluetoothAdapter.getDefaultAdapter();
		firmware = updata == null ? null : FileUtils.file2Bytes(new File(updata.getFilePath()));
		// Missing intent data, an unreadable file, no adapter or Bluetooth turned off all end
		// here, before the command is sent or a scan starts.
		if (firmware == null || adapter == null || !adapter.isEnabled()) {
			fail();
			return;
		}
		stateText.setText(R.string.res_ota_searching);
		SocketManager.addCMDSendPkg("btota", updata.imei, updata.brushOrder);
		adapter.startLeScan(this);
		handler.postDelayed(scanTimeout, SCAN_TIMEOUT);
	}

	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		String name = BleUtils.getUartName(BleUtils.EncoderByMd5(updata.imei));
		// The gatt == null check stops a second matching result, arriving before the scan has
		// stopped, from opening another connection.
		if (gatt == null && !finished && name.equals(device.getName())) {
			adapter.stopLeScan(this);
			handler.removeCallbacks(scanTimeout);
			gatt = device.connectGatt(this, false, gattCallback);
		}
	}

	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				// Any disconnect before finished is set counts as failure, including one in the
				// middle of the transfer.
				g.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED && !finished) {
				fail();
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			BluetoothGattService service = g.getService(UART_SERVICE);
			rx = service == null ? null : service.getCharacteristic(UART_RX);
			if (rx == null) {
				fail();
				return;
			}
			// 先写校验码，手表核对后才接收固件
			sent = -1;
			// Since -1 is below firmware.length, the completion of this write leads to sendNext at
			// offset 0; the code is converted with the platform default charset.
			write(updata.verifyCode.getBytes());
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			if (status != BluetoothGatt.GATT_SUCCESS) {
				fail();
			} else if (sent < firmware.length) {
				sendNext();
			} else {
				done();
			}
		}
	};

	private void sendNext() {
		// For a 50-byte file the slices are 0-20, 20-40 and 40-50; after the last, sent is 50 and
		// the next completion calls done. An empty file sends one empty slice, then finishes.
		int from = Math.max(sent, 0);
		int to = Math.min(from + PACKET_SIZE, firmware.length);
		sent = to;
		// Taken after sent advances, so 40 of 50 bytes shows 80; the zero-length check avoids
		// dividing by zero.
		final int percent = firmware.length == 0 ? 100 : sent * 100 / firmware.length;
		// GATT callbacks do not arrive on the main thread, so views are updated through
		// runOnUiThread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressBar.setProgress(percent);
				stateText.setText(getString(R.string.res_ota_sending, percent));
			}
		});
		write(Arrays.copyOfRange(firmware, from, to));
	}

	private void write(byte[] value) {
		rx.setValue(value);
		// A false return means the write never started, so no completion callback will arrive to
		// continue the chain.
		if (!gatt.writeCharacteristic(rx)) {
			fail();
		}
	}

	private void done() {
		endWith(R.string.res_ota_done);
	}

	void fail() {
		endWith(R.string.res_ota_failed);
	}

	private void endWith(final int textId) {
		// The first outcome wins; a later timeout or fail leaves the shown message unchanged.
		if (finished) {
			return;
		}
		finished = true;
		handler.removeCallbacks(scanTimeout);
		if (adapter != null) {
			adapter.stopLeScan(this);
		}
		if (gatt != null) {
			gatt.close();
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				stateText.setText(textId);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Set first, so a late scan result or fail call does nothing; no end message is shown from
		// here.
		finished = true;
		handler.removeCallbacks(scanTimeout);
		if (adapter != null) {
			adapter.stopLeScan(this);
		}
		if (gatt != null) {
			gatt.close();
		}
		super.onDestroy();
	}
}

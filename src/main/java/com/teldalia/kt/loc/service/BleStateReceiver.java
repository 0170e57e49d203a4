/*
 * Reacts to Bluetooth adapter state changes and to a custom connection-close broadcast on behalf
 * of the BluetoothLeService it holds. When the adapter turns on, it sets the service's static open
 * flag and asks the service to reconnect. When it turns off, it clears the static connection
 * flags, shows a toast and broadcasts that background BLE running has stopped. A close broadcast
 * removes the device named in its "deviceName" extra.
 */
package com.teldalia.kt.loc.service;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.utils.SendBroadcasts;

/** * 蓝牙各种监听 */
class BleStateReceiver extends BroadcastReceiver {
	final BluetoothLeService service;

	BleStateReceiver(BluetoothLeService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
			/** 获取蓝牙状态变化 */
			if (BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_ON) {

				BluetoothLeService.isBleOpen = true;
				service.connectDevice("", true);
			} else {
				// The state is read from the default adapter, not from the intent extras, so
				// transitional states such as turning on or turning off match neither check and
				// change nothing.
				if (BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_OFF) {
					BluetoothLeService.isBleOpen = false;
					BluetoothLeService.mConnectFlag.clear();
					Toast.makeText(service,
							service.getString(R.string.blu_ble_closed),
							Toast.LENGTH_LONG).show();

					SendBroadcasts.sendBleRunBackground(service, false);
				}
			}
		} else {
			if ("com.teldalia.kt.BLE_CONNECT_CLOSE".
					equals(action)) {
				String mDeviceName = intent.getStringExtra("deviceName");
				service.removeDevice(mDeviceName);
			}
		}
	}
	
	
}

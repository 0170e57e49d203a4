/*
 * Maps GATT callbacks back to devices held by a BluetoothLeService and keeps that service's
 * per-device state current. A connection change updates connectionStates, mConnectFlag and
 * lastConnectTime, and a disconnect schedules a reconnect. An RSSI reading marks the device
 * connected and broadcasts it, unless the same reading has repeated too often, in which case a
 * reconnect is scheduled. The service's gattMap, addressMap, deviceName and deviceAddress are
 * shared with its polling and reconnect tasks.
 */
package com.teldalia.kt.loc.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;

import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;

import java.util.Iterator;
import java.util.Map;

/**
 * 设备状态变化监听
 */
class BleGattCallback extends BluetoothGattCallback {
    final BluetoothLeService service;

    BleGattCallback(BluetoothLeService service) {
        this.service = service;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // The callback only receives the gatt object, so the device key is found by comparing it
        // with every gatt in gattMap, and each matching entry is updated.
        Iterator<Map.Entry<String, BluetoothGatt>> it = service.gattMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, BluetoothGatt> entry = it.next();
            String key = entry.getKey();
            BluetoothGatt gattInMap = entry.getValue();
            if (gattInMap.equals(gatt)) {
                service.connectionStates.put(key, newState);
                String address = service.addressMap.get(key);
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    Log.i("BLES", " onConnectionStateChange STATE_DISCONNECTED");
                    BluetoothLeService.mConnectFlag.put(key, false);
                    // On disconnect the last connect time is moved back by 10 seconds (10 * 1000
                    // ms), and a reconnect is scheduled only when an address is stored for this
                    // key.
                    service.lastConnectTime = service.lastConnectTime - 10 * 1000;
                    if (address != null) {
                        service.deviceAddress = address;
                        service.deviceName = key;
                        service.scheduleReconnect(key);
                    }
                    continue;
                } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                    Log.i("BLES", "onConnectionStateChange STATE_CONNECTED");
                    BluetoothLeService.mConnectFlag.put(key, true);
                    // A new connection resets the RSSI read count to 2 and stamps the connect time
                    // with the current clock.
                    service.rssiReadCount = 2;
                    service.lastConnectTime = System.currentTimeMillis();
                }
            }
        }
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        for (Map.Entry<String, BluetoothGatt> entry : service.gattMap.entrySet()) {
            String key = entry.getKey();
            BluetoothGatt gattInMap = entry.getValue();
            if (gattInMap.equals(gatt)) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // A positive reading is ignored and also ends the search over gattMap.
                    if (rssi > 0) {
                        break;
                    }

                    // rssiErrorCount keeps the previous reading and lastRssiState counts its
                    // repeats in a row; for example, a new value -60 sets the count to 0, and 35
                    // further readings of -60 bring it to 35.
                    if (service.rssiErrorCount != rssi) {
                        service.rssiErrorCount = rssi;
                        service.lastRssiState = 0;
                    } else {
                        service.lastRssiState++;
                    }

                    // Fewer than 35 repeats counts as connected, and every such reading sends a
                    // connected broadcast.
                    if (service.lastRssiState < 35 && service.lastRssiState >= 0) {
                        BluetoothLeService.mConnectFlag.put(key, true);
                        SendBroadcasts.sendBleConnected(service, key);
                    } else if (service.lastRssiState == 35) {
                        // After 35 repeats the count is pushed far below zero, so neither branch
                        // fires again until the reading changes and resets it to 0.
                        service.lastRssiState = -1000000;
                        service.deviceName = key;
                        service.scheduleReconnect(key);
                        service.lastConnectTime = service.lastConnectTime - 10 * 1000;
                        Log.i("BLES", "onReadRemoteRssi.disconnect device" + key);
                    }
                }
            }
        }
    }
}

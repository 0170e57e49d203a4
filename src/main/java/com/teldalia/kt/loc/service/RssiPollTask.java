/*
 * Timer task that asks each connected device in a BluetoothLeService for a fresh RSSI reading, or
 * starts a connection when the current device has no gatt yet.
 */
package com.teldalia.kt.loc.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;

import java.util.Iterator;
import java.util.Map;
import java.util.TimerTask;

/**
 * RSSI轮询
 */
class RssiPollTask extends TimerTask {
    final BluetoothLeService service;

    RssiPollTask(BluetoothLeService service) {
        this.service = service;
    }

    @Override
    public void run() {
        Iterator<Map.Entry<String, BluetoothGatt>> it = service.gattMap
                .entrySet().iterator();

        // Polling runs only when gattMap already holds the current deviceName; otherwise a
        // connection to that name is started with false as its second argument.
        if (service.gattMap.size() > 0
                && service.gattMap.containsKey(service.deviceName)) {
            while (it.hasNext()) {
                Map.Entry<String, BluetoothGatt> entry = it.next();
                String key = entry.getKey();
                BluetoothGatt gatt = entry.getValue();

                int state = service.getConnectionState(key);
                String address = service.addressMap.get(key);
                // deviceAddress and deviceName are overwritten for each entry, so after the loop
                // they hold the last entry visited.
                service.deviceAddress = address;
                service.deviceName = key;
                if (gatt != null && state == BluetoothProfile.STATE_CONNECTED) {
                    // The reading arrives asynchronously in BleGattCallback.onReadRemoteRssi, and
                    // only connected entries that have a gatt are asked.
                    gatt.readRemoteRssi();
                }
            }
        } else {
            service.connectDevice(service.deviceName, false);
        }
    }
}

package com.teldalia.kt.loc.service;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import com.teldalia.kt.utils.Log;

import java.util.Iterator;
import java.util.Map;

/**
 * 重连所有设备任务
 */
class ReconnectAllTask implements Runnable {
    private final String address;

    final BluetoothLeService service;

    ReconnectAllTask(BluetoothLeService service, String address) {
        this.service = service;
        this.address = address;
    }

    @Override
    public void run() {
        Iterator<Map.Entry<String, String>> it = service.addressMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();

            final BluetoothDevice device = service.bluetoothAdapter.getRemoteDevice(entry.getValue());
            Log.i("BLES", "connect.重新找所有设备==>" + entry.getKey());
            service.lastConnectTime = System.currentTimeMillis();
            // The gatt held under each entry's key is closed before its new connectGatt, so gattMap keeps
            // only the newest one for that key.
            if (service.gattMap.get(entry.getKey()) != null) {
                service.closeGatt(service.gattMap.get(entry.getKey()));
            }
            service.gatt = device.connectGatt(service, false, service.gattCallback);
            service.gattMap.put(entry.getKey(), service.gatt);
            // The state is marked connecting when connectGatt returns; the connection callback
            // reports the outcome.
            service.connectionStates.put(entry.getKey(),
                    BluetoothProfile.STATE_CONNECTING);
            BluetoothLeService.mConnectFlag.put(entry.getKey(), true);
        }
    }
}

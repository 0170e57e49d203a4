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
            // The gatt held under address is closed before each new connectGatt, so gattMap keeps
            // only the newest one for that key.
            service.closeGatt(service.gattMap.get(address));
            service.gatt = device.connectGatt(service, false, service.gattCallback);
            service.gattMap.put(address, service.gatt);
            // The state and the flag are marked connected as soon as connectGatt returns, before
            // any connection callback has arrived.
            service.connectionStates.put(address,
                    BluetoothProfile.STATE_CONNECTED);
            BluetoothLeService.mConnectFlag.put(address, true);
        }
    }
}

/*
 * Handles BLE scan results for a ScanBleService, acting only on the first sighting of each device
 * name recorded in the service's foundDevices set. In onlyScan mode the name is compared with a
 * name derived from each wearer's imei, and a match starts locating for that wearer. Otherwise
 * only the name derived from the service's deviceName is matched. Any exception during handling is
 * dropped silently.
 */
package com.teldalia.kt.loc.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.utils.BleUtils;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * BLE搜索监听
 */
class LeScanListener implements BluetoothAdapter.LeScanCallback{
    final ScanBleService service;

    LeScanListener(ScanBleService service) {
        this.service = service;
    }

    @Override
    public void onLeScan(final BluetoothDevice device, int rssi,
                         byte[] scanRecord) {
        try {
            if (device != null) {
                // Set.add returns false for a name already present, so repeat advertisements of
                // one device are skipped while its name stays in foundDevices.
                if (service.foundDevices.add(device.getName())) {
                    if (service.onlyScan) {
                        // Wearers are checked only when tracker data and the wearer list are both
                        // present; every wearer whose MD5-derived name equals the device name
                        // starts locating, so more than one wearer can match.
                        if (LoveSdk.getLoveSdk().trackerData != null && LoveSdk.getLoveSdk().getWearers() != null) {
                            for (Wearer mWearer : LoveSdk.getLoveSdk().getWearers()) {
                                String uartName = BleUtils.getUartName(BleUtils.EncoderByMd5(mWearer.imei));
                                if (device.getName().equals(uartName)) {
                                    Log.i("ScanBle", "onLeScan.更新服务器地址" + mWearer.imei);
                                    LoveSdk.getLoveSdk().startLocating(mWearer.imei);
                                }
                            }
                        }

                    } else {
                        // Outside onlyScan, only the name derived from service.deviceName is
                        // matched; a match sends a broadcast and hands the watch to BluetoothLeService.
                        String uartName = BleUtils.getUartName(BleUtils.EncoderByMd5(service.deviceName));
                        if (device.getName().equals(uartName)) {
                            Log.i("ScanBle", "onLeScan.更新定位页面地址 deviceName==" + service.deviceName);
                            SendBroadcasts.sendBoastcasts("com.teldalia.kt.ble_can_be_scaned", service.getApplicationContext());
                            ServiceUtils.startBleService(service.getApplicationContext(), service.deviceName, device.getAddress());
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

    }
}

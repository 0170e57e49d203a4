/*
 * Timer task for a ScanService that alternates scan windows and judges each known BLE device by
 * whether its name was found. Per-device hit and miss counters in LoveSdk's bleDevices decide
 * whether to report a disconnect, a device that cannot be found, or a first sighting. Each run
 * then flips scanning on or off.
 */
package com.teldalia.kt.loc.service;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.BleData;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * 扫描所有设备任务
 */
class ScanDeviceTask extends TimerTask {
    final ScanService service;

    ScanDeviceTask(ScanService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // A snapshot of foundDevices is taken, so every device below is judged against one fixed
        // set of names.
        List<String> mDevices = new ArrayList<>();
        mDevices.addAll(service.foundDevices);

        // 判断有哪些设备应该通知界面，哪些设备应该开始提醒
        for (Map.Entry<String, BleData> entry : LoveSdk.getLoveSdk().bleDevices.entrySet()) {
            String address = entry.getKey();
            BleData mBleData = entry.getValue();
            Log.i("BLES SCAN", "scanDeviceTask -> mScanedDevices.size()" + service.foundDevices.size());

            // The name is lowercased before the lookup, so it matches only names stored in lower
            // case.
            if (mDevices != null && mBleData.mBleName != null && mDevices.contains(mBleData.mBleName.toLowerCase())) {
                mBleData.missCount = 0;
                mBleData.connCount++;
            } else {
                mBleData.missCount++;
            }

            Log.i("BLES SCAN", "scanDeviceTask -> mDevices." + mDevices.toString());
            Log.i("BLES SCAN", "scanDeviceTask -> mBleData.missCount== " + mBleData.missCount);
            Log.i("BLES SCAN", "scanDeviceTask -> mBleData.connCount== " + mBleData.connCount);

            // Example: a device seen once has connCount 1, and three misses in a row bring
            // missCount to 3, which reports it disconnected and resets both counts; a device never
            // seen instead reaches missCount 5 and triggers the cannot-find broadcast.
            if (mBleData.missCount > 2 && mBleData.connCount > 0) { // 连续断开三次
                mBleData.connCount = 0;
                mBleData.missCount = 0;
                LoveSdk.getLoveSdk().notifyBleDisconnected(service.getApplicationContext(), address);
            } else if (mBleData.missCount > 4) { // 连续断开5次
                mBleData.missCount = 0;
                SendBroadcasts.sendBleCannotFindWatch(service.getApplicationContext(), address);
            } else if (mBleData.connCount == 1) { // 连接一次就算连接成功
                SendBroadcasts.sendBleFindAndConnecting(service, address, "");
            }
        }

        // foundDevices is cleared only when a new scan window starts, so names collected during a
        // window stay in the set until the next window begins.
        service.isScanning = !service.isScanning;
        if (service.isScanning) {
            service.foundDevices.clear();
        }
        service.scanLeDevice(service.isScanning);
    }
}

/*
 * Runnable that ends a ScanBleService scan by stopping the whole service, after logging the device
 * name it was looking for.
 */
package com.teldalia.kt.loc.service;

import com.teldalia.kt.utils.Log;

/**
 * 搜索停止超时
 */
class ScanTimeoutTask implements Runnable {
    final ScanBleService service;

    ScanTimeoutTask(ScanBleService service) {
        this.service = service;
    }

    @Override
    public void run() {
        Log.i("ScanBle", "扫描超时，结束扫描 deviceName==" + service.deviceName);
        service.stopSelf();
    }
}

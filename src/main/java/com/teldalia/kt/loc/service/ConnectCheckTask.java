/*
 * Runnable that checks whether the given address is still connected and, if not, tells
 * BluetoothLeService that the device has disconnected.
 */
package com.teldalia.kt.loc.service;

/**
 * 连接检查任务
 */
class ConnectCheckTask implements Runnable {
    private final String address;

    final BluetoothLeService service;

    ConnectCheckTask(BluetoothLeService service, String address) {
        this.service = service;
        this.address = address;
    }

    @Override
    public void run() {
        if (!BluetoothLeService.isDeviceConnected(address)) {
            service.notifyDisconnected(address);
        }
    }
}

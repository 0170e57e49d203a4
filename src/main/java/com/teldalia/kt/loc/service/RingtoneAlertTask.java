/*
 * Timer task that keeps replaying an alert ringtone while a device stays disconnected and
 * LoveAroundService.isActivityPager is false.
 */
package com.teldalia.kt.loc.service;

import android.media.Ringtone;

import java.util.TimerTask;

/**
 * 铃声提醒任务
 */
class RingtoneAlertTask extends TimerTask {
    private final String address;

    private final Ringtone ringtone;
    final BluetoothLeService service;

    RingtoneAlertTask(BluetoothLeService service, String address, Ringtone ringtone) {
        this.service = service;
        this.address = address;
        this.ringtone = ringtone;
    }

    @Override
    public void run() {
        // Once the device is connected again, or that flag is true, the ringtone is stopped and
        // both this task and the service's ringTimer are cancelled, which ends the repeats.
        if (BluetoothLeService.isDeviceConnected(address)) {
            ringtone.stop();
            this.cancel();
            service.ringTimer.cancel();
            return;
        }

        if (LoveAroundService.isActivityPager == false) {
            ringtone.play();
        } else {
            ringtone.stop();
            this.cancel();
            service.ringTimer.cancel();
        }
    }
}

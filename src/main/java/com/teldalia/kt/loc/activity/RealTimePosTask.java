/*
 * TimerTask that, on each run, queues a real-time position request for the wearer's IMEI with
 * argument 1, as LocationGMapHandler does for message 1000.
 */
package com.teldalia.kt.loc.activity;

import com.teldalia.kt.loc.longsocket.SocketManager;

import java.util.TimerTask;

class RealTimePosTask extends TimerTask {
    final LocationGMapActivity activity;

    RealTimePosTask(LocationGMapActivity nowActivity) {
        this.activity=nowActivity;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public void run() {
        SocketManager.addRealTimePosPkg(activity.wearer.imei, 1);
    }
}

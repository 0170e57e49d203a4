package com.teldalia.kt.loc.activity;

import android.os.Handler;
import android.os.Message;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.LocationMobileGMapUtil;

/**
 * Message codes: 0 starts LocObjectThread, 1 creates LocationMobileGMapUtil, 2 does that and
 * starts AllObjectThread, 3 shows defaultAddress, 4 redraws the child marker, 5 ticks the progress, and
 * 1000 requests a real-time position. Other codes are ignored.
 */
class LocationGMapHandler extends Handler {

    final LocationGMapActivity activity;

    LocationGMapHandler(LocationGMapActivity nowActivity) {
        this.activity=nowActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                new Thread(activity.new LocObjectThread()).start();
                break;

            case 1:
                // The new instance is not kept.
                new LocationMobileGMapUtil(activity);
                break;

            case 2:
                new LocationMobileGMapUtil(activity);
                new Thread(activity.new AllObjectThread()).start();
                break;

            case 3:
                activity.locTypeAddress.setText(activity.defaultAddress);
                break;

            case 4:
                activity.updateChildMarker();
                break;
            case 5:
                activity.updateProgress();
                break;
            case 1000:
                SocketManager.addRealTimePosPkg(activity.wearer.imei, 1);
                break;
        }
    }
}

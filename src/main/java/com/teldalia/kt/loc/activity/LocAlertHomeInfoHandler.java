/*
 * Dispatches message codes for the home info screen. Code 0 loads poiItems and code 3 loads
 * googleItems into the nearby adapter, code 1 redraws the home with showHome(null), and other
 * codes are ignored. The listeners set the data fields before sending each message.
 */
package com.teldalia.kt.loc.activity;

import android.os.Handler;
import android.os.Message;

class LocAlertHomeInfoHandler extends Handler {
    final NewLocAlertSetHomeInfoActivity activity;

    LocAlertHomeInfoHandler(NewLocAlertSetHomeInfoActivity newLocAlertSetHomeInfoActivity) {
        this.activity = newLocAlertSetHomeInfoActivity;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                activity.nearbyAdapter.setPoiItems(activity.poiItems);
                return;
            case 1:
                activity.showHome(null);
                return;
            case 3:
                activity.nearbyAdapter.setGoogleItems(activity.googleItems);
                return;
            default:
                return;
        }
    }
}

/*
 * Dispatches message codes for the school screen. Code 0 loads poiItems and code 3 loads
 * googleItems into the nearby adapter, code 1 calls restoreAddress, and other codes are ignored.
 * The listeners store the data on the activity before sending each message.
 */
package com.teldalia.kt.loc.activity;

import android.os.Handler;
import android.os.Message;

class LocAlertSchoolHandler extends Handler {
    final NewLocAlertSetSchoolActivity activity;

    LocAlertSchoolHandler(NewLocAlertSetSchoolActivity newLocAlertSetSchoolActivity) {
        this.activity = newLocAlertSetSchoolActivity;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                this.activity.nearbyAdapter.setPoiItems(this.activity.poiItems);
                return;
            case 1:
                this.activity.restoreAddress();
                return;
            case 3:
                this.activity.nearbyAdapter.setGoogleItems(this.activity.googleItems);
                return;
            default:
                return;
        }
    }
}

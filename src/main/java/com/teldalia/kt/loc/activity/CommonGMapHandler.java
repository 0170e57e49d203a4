/*
 * Applies a search result that CommonGMapSearchListener stores before sending message 0. It moves
 * the map to defaultLatLng and shows note in the address field with the cursor after it; other
 * message codes are ignored.
 */
package com.teldalia.kt.loc.activity;

import android.os.Handler;
import android.os.Message;

class CommonGMapHandler extends Handler {
    final CommonGMapActivity activity;

    CommonGMapHandler(CommonGMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.moveToLocation(activity.defaultLatLng.latitude, activity.defaultLatLng.longitude);
                activity.addressEdit.setText(activity.note);
                activity.addressEdit.setSelection(activity.addressEdit.getText().toString().trim().length());
                break;
        }
    }
}

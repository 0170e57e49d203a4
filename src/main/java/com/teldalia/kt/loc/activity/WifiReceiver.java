/*
 * Fills PositionToWifiActivity.wifiList from two broadcasts and then redraws. A Wi-Fi query reply
 * with status "0" carries JSON in "msg", which Gson parses into TrackerWifiGetRes; its data list
 * replaces wifiList, and other statuses toast the message. A location push instead copies the
 * wearer's cached Wi-Fi list from LoveSdk's trackerLocs, but only when that list is non-empty.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.longsocket.protocol.TrackerWifiGetRes;
import com.google.gson.Gson;

class WifiReceiver extends BroadcastReceiver {

    final PositionToWifiActivity activity;

    WifiReceiver(PositionToWifiActivity context) {
        activity = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.teldalia.kt.trackerwifiget")) {
            String status = intent.getStringExtra("status");
            if ("0".equals(status)) {
                String msg = intent.getStringExtra("msg");
                Gson gson = new Gson();
                // A parse error is caught and ignored, so the previous wifiList stays in place for
                // the redraw below.
                try {
                    TrackerWifiGetRes trackerWifiGetRes = gson.fromJson(msg, TrackerWifiGetRes.class);
                    activity.wifiList = trackerWifiGetRes.data;
                } catch (Exception e) {

                }
            } else {
                String msg = intent.getStringExtra("msg");
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
            activity.refreshViews();
        } else if (action.equals("com.teldalia.kt.trackerldpush")) {
            // The cached entry for the wearer's IMEI must exist in trackerLocs; a null or empty
            // Wi-Fi list keeps the current wifiList.
            if (LoveSdk.getLoveSdk().trackerLocs.get(activity.wearer.imei).wifis != null && LoveSdk.getLoveSdk().trackerLocs.get(activity.wearer.imei).wifis.size() > 0) {
                activity.wifiList = LoveSdk.getLoveSdk().trackerLocs.get(activity.wearer.imei).wifis;
            }
            // The views are redrawn even when the list did not change.
            activity.refreshViews();
        }
    }
}

/*
 * Handles two broadcast replies for AmendAMapActivity. On a successful location-set reply, it
 * returns the typed address, marker position and zoom to the caller as the activity result and
 * closes the screen. Failures show the message carried by the broadcast. It reads the activity's
 * progressDialog, addressInput, marker and zoom fields directly, so these must be set before the
 * receiver is registered.
 */
package com.teldalia.kt.loc.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.longsocket.protocol.TrackerWifiGetRes;
import com.google.gson.Gson;

class AmendMapReceiver extends BroadcastReceiver {
    final AmendAMapActivity activity;

    AmendMapReceiver(AmendAMapActivity amendAMapActivity) {
        activity = amendAMapActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action.equals("com.teldalia.kt.wifilocationset")) {
            // The dialog is closed only while the activity is not finishing, and before the status
            // is read, so it goes away on both success and failure.
            if (!activity.isFinishing()) {
                if (null != activity.progressDialog && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
            }

            String result = intent.getStringExtra("status");
            // A status of "0" means success; any other value, including a missing extra, takes the
            // failure branch.
            if ("0".equals(result)) {
                Toast.makeText(activity, activity.getString(R.string.amend_loc_success), Toast.LENGTH_LONG).show();
                Intent data = new Intent();
                // The address text is trimmed, and the latitude and longitude come from the marker
                // as it stands when the reply arrives.
                data.putExtra("address", activity.addressInput.getText().toString().trim());
                data.putExtra("lat", activity.marker.getPosition().latitude);
                data.putExtra("lon", activity.marker.getPosition().longitude);
                data.putExtra("zoom", activity.zoom);
                // setResult comes before exitActivity so the caller receives RESULT_OK together
                // with these extras.
                activity.setResult(Activity.RESULT_OK, data);
                activity.exitActivity();
            } else {
                String msg = intent.getStringExtra("msg");
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            }

        } else if (action.equals("com.teldalia.kt.trackerwifiget")) {
            String result = intent.getStringExtra("status");

            if ("0".equals(result)) {
                String msg = intent.getStringExtra("msg");
                Gson gson = new Gson();

                try {
                    TrackerWifiGetRes wifiGetRes = gson.fromJson(msg, TrackerWifiGetRes.class);
                } catch (Exception ex) {
                }
            } else {
                String msg = intent.getStringExtra("msg");
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}

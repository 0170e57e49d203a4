/*
 * Processes the replies behind the Google map screen: mark queries, mark updates and sets, Wi-Fi
 * location sets and phone address lookups. A successful mark update or set shows a toast,
 * requeries the marks of the activity's markType and closes the screen. A successful query reloads
 * marks from the SDK's tracker data, and the map centres on the first mark. A successful Wi-Fi set
 * returns the typed address and the camera's target and zoom as the activity result.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.LocationMark;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.LocationMobileGMapUtil;

import java.util.ArrayList;

class CommonGMapReceiver extends BroadcastReceiver {
    final CommonGMapActivity activity;

    CommonGMapReceiver(CommonGMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.teldalia.kt.locmarkquery")) {
            if (!activity.isFinishing()) {
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
            }
            String status = intent.getStringExtra("status");
            if ("0".equals(status)) {
                activity.locMarks = new ArrayList<LocationMark>();
                activity.locMarks.clear();
                // Marks come from the SDK's store, filtered by markType, not from the intent
                // extras.
                activity.locMarks = LoveSdk.getLoveSdk().trackerData.getGoHomeDatas(activity.markType);
            }
            // Moves to the first mark whenever the list is non-empty, even after a failed query
            // that left the earlier marks in place.
            if (activity.locMarks != null && activity.locMarks.size() > 0) {
                activity.moveToLocation(activity.locMarks.get(0).lat, activity.locMarks.get(0).lon);
            }
        } else if (action.equals("com.teldalia.kt.locmarkupdate")) {
            String status = intent.getStringExtra("status");
            if ("0".equals(status)) {
                Toast.makeText(activity, activity.getString(R.string.setting_update_success), Toast.LENGTH_SHORT).show();
                SocketManager.addLocMarkQueryPkg(activity.wearer.imei, activity.markType,true);
                activity.close();
            }
        } else if (action.equals("com.teldalia.kt.locmarkset")) {
            String status = intent.getStringExtra("status");
            if ("0".equals(status)) {
                Toast.makeText(activity, activity.getString(R.string.setting_success), Toast.LENGTH_SHORT).show();
                SocketManager.addLocMarkQueryPkg(activity.wearer.imei, activity.markType,true);
                activity.close();
            }
        }else if (action.equals("com.teldalia.kt.wifilocationset")){
            if (!activity.isFinishing()) {
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
            }
            String status = intent.getStringExtra("status");
            if ("0".equals(status)) {
                Toast.makeText(activity, activity.getString(R.string.amend_loc_success), Toast.LENGTH_LONG).show();
                // The result holds the camera's current target and zoom, so it reflects wherever
                // the user left the map.
                Intent data = new Intent();
                data.putExtra("address",activity.addressEdit.getText().toString().trim());
                data.putExtra("lat",activity.googleMap.getCameraPosition().target.latitude);
                data.putExtra("lon",activity.googleMap.getCameraPosition().target.longitude);
                data.putExtra("moveZoom",activity.googleMap.getCameraPosition().zoom);
                activity.setResult(activity.RESULT_OK,data);
                activity.close();
            } else {
                String msg = intent.getStringExtra("msg");
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            }
        } else if (action.equals("com.teldalia.kt.mobileaddress") && intent.getStringExtra("status").equals("CommonGMapActivity")) {
            activity.address = LocationMobileGMapUtil.getAddress();
            activity.addressEdit.setText(LocationMobileGMapUtil.getAddress());
        }
        // Runs for every action except a failed Wi-Fi location set reply, whose msg is toasted
        // above.
        String msg = intent.getStringExtra("msg");
        // A successful reply that carries a msg therefore gets a second toast after the success
        // text.
        if (msg != null && !msg.isEmpty() && !(action.equals("com.teldalia.kt.wifilocationset") && !"0".equals(intent.getStringExtra("status")))) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }
}

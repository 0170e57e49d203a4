/*
 * Handles server replies about location marks for LocationAlertAmapActivity. Each of the query,
 * update and set actions first dismisses a visible progress dialog if the activity is not
 * finishing. A successful query reloads the marks of the activity's mark type from LoveSdk's
 * tracker data and, in goHome mode, centres the map on the first mark. A successful update or set
 * toasts, queues a fresh query and closes the activity. Whatever the action, a non-empty msg extra
 * is toasted last.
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

import java.util.ArrayList;

class LocationAlertAmapReceiver extends BroadcastReceiver {
    final LocationAlertAmapActivity activity;

    LocationAlertAmapReceiver(LocationAlertAmapActivity nowActivity) {
        this.activity=nowActivity;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.teldalia.kt.locmarkquery")) {
            if (!activity.isFinishing() && activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            // Status "0" means success; on any other status the previous locationMarks list is
            // kept.
            if ("0".equals(intent.getStringExtra("status"))) {
                activity.locationMarks = new ArrayList();
                activity.locationMarks.clear();
                // The list built just above is replaced by the returned one, and the null check
                // below covers a null result.
                activity.locationMarks = LoveSdk.getLoveSdk().trackerData.getGoHomeDatas(activity.locMarkType);
            }
            // Only the first mark is used, e.g. with three marks the map goes to element 0's lat
            // and lon.
            if (activity.goHome && activity.locationMarks != null && activity.locationMarks.size() > 0) {
                activity.latitude = ((LocationMark) activity.locationMarks.get(0)).lat;
                activity.longitude = ((LocationMark) activity.locationMarks.get(0)).lon;
                activity.registerActionReceiver();
                activity.moveToLatLng(activity.latitude, activity.longitude);
            }
        } else if (action.equals("com.teldalia.kt.locmarkupdate")) {
            if (!activity.isFinishing() && activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            if ("0".equals(intent.getStringExtra("status"))) {
                Toast.makeText(activity, activity.getString(R.string.setting_update_success), Toast.LENGTH_SHORT).show();
                // Queues a query for the same wearer and mark type before the activity closes.
                SocketManager.addLocMarkQueryPkg(activity.wearer.imei, activity.locMarkType, true);
               activity.closeActivity();
            }
        } else if (action.equals("com.teldalia.kt.locmarkset")) {
            if (!activity.isFinishing() && activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            if ("0".equals(intent.getStringExtra("status"))) {
                Toast.makeText(activity, activity.getString(R.string.setting_success), Toast.LENGTH_SHORT).show();
                SocketManager.addLocMarkQueryPkg(activity.wearer.imei, activity.locMarkType, true);
                activity.closeActivity();
            }
        }
        String msg = intent.getStringExtra("msg");
        if (msg != null && !msg.isEmpty()) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }
}

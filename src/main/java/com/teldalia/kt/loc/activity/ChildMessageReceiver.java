/*
 * Handles the reply to deleting the wearer at the activity's current position, and battery and
 * signal pushes. On a successful delete it clears that device's alert logs, cached alert data,
 * stored voice rows and Bluetooth state, and marks the SDK as logged out. It then removes the
 * wearer and makes the first remaining one current, or none. In SDK builds it opens the map
 * screen, or the scan-to-add screen when no wearers remain, and in every successful case it then
 * leaves this screen.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.utils.LocAleartUtil;
import com.teldalia.kt.utils.LocationAlertUtil;
import com.teldalia.kt.utils.Utils;

class ChildMessageReceiver extends BroadcastReceiver {
    final ChildMessageActivity activity;

    ChildMessageReceiver(ChildMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.teldalia.kt.wearerdel")) {
            if (!activity.isFinishing() && activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            String state = intent.getStringExtra("status");
            if ("0".equals(state)) {
                // All the cleanup reads the wearer at position, so it must run before that entry
                // is removed below.
                LocAleartUtil.clearLogType(activity, activity.wearers.get(activity.position).imei);
                LoveSdk.getLoveSdk().clearLocalertData(activity.wearers.get(activity.position).imei);
                LocationAlertUtil.clearLogTypeInfo(activity.getApplicationContext(), activity.wearers.get(activity.position).imei);
                LoveAroundDataBase.getInstance(activity.getApplicationContext()).deleteRows("v_imei", activity.wearers.get(activity.position).imei, "lovearound_voice", null);
                // Bluetooth is switched off only when it is enabled for this IMEI.
                if (LoveSdk.getLoveSdk().isBleEnabled(activity.wearers.get(activity.position).imei))
                    LoveSdk.getLoveSdk().toggleBluetooth(activity.getApplicationContext(), activity.wearers.get(activity.position).imei, false);
                LoveSdk.getLoveSdk().loggedOut = true;
                activity.wearers.remove(activity.position);
                if (activity.wearers.size() > 0) {
                    LoveSdk.getLoveSdk().wearer = activity.wearers.get(0);
                } else {
                    LoveSdk.getLoveSdk().wearer = null;
                }
                Toast.makeText(activity, activity.getString(R.string.deleted_childsuccess), Toast.LENGTH_SHORT).show();
                if (Utils.IS_SDK) {
                    if (LoveSdk.getLoveSdk().getWearers() != null && LoveSdk.getLoveSdk().getWearers().size() > 0) {
                        // The Google map screen is used for the foreign build or when the stored
                        // map type is 1; otherwise the AMap screen is used.
                        Intent i = new Intent(activity, Utils.IS_FOREIGN_VERSION || Utils.getIntSharedPreferences(activity,
                                "key_maptype", 0, SocketManager.loginMethod) == 1 ? LocationGMapActivity.class : LocationAMapActivity.class);
                        activity.startActivity(i);
                        AppUtils.removeAllActivitys();
                    } else {
                        Intent i = new Intent(activity, ScanCodeAddActivity.class);
                        activity.startActivity(i);
                        AppUtils.removeAllActivitys();
                    }
                }
                // Runs after every successful delete, in SDK builds or not.
                activity.goBack();
            } else {
                String msg = intent.getStringExtra("msg");
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        } else if (action.equals("com.teldalia.kt.trackerldpush")) {
            // Battery and signal push: only the display refresh runs.
            activity.refreshBatteryAndSignal();
        }
    }
}

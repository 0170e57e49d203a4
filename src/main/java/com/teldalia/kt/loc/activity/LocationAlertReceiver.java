/*
 * Handles location-alert replies for LocationAlertActivity. A set or update reply queues a fresh
 * alert query by wearer id, toasts success, clears the stored fence log info for the wearer's IMEI
 * and finishes the activity. A get reply dismisses any progress dialog, reloads the alert and
 * queues a cxwz position query. Then, for any action, a msg extra is toasted unless it is null,
 * empty or the literal text "null".
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.LocationAlertUtil;

class LocationAlertReceiver extends BroadcastReceiver {
    final LocationAlertActivity activity;

    LocationAlertReceiver(LocationAlertActivity nowActivity) {
        this.activity = nowActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Set and update replies take the same path.
        if (action.equals("com.teldalia.kt.localertset")
                || action.equals("com.teldalia.kt.localertupdate")) {
            SocketManager.addLocAlertQueryPkg(activity.wearer.id);
            Toast.makeText(activity,
                    activity.getString(R.string.localert_updateingok),
                    Toast.LENGTH_SHORT).show();

            LocationAlertUtil.clearLogTypeInfo(activity, activity.wearer.imei);//活动围栏重置记录
            //关闭当前界面
            activity.finish();


        } else if (action.equals("com.teldalia.kt.localertget")) {
            if (!activity.isFinishing() && activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            activity.loadAlert();
            SocketManager.addCMDSendPkg("cxwz", activity.wearer.imei, "kt*cxwz*"
                    + activity.wearer.imei + "*");
        }
        String msg = intent.getStringExtra("msg");
        if (msg != null && !msg.isEmpty() && !msg.equals("null")) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }
}

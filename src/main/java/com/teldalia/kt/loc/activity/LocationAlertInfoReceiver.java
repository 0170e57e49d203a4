/*
 * Routes three location-alert broadcasts to LocationAlertInfoActivity. A position update reloads
 * the logs. A fetched alert dismisses any progress dialog, refreshes the data and queues a cxwz
 * position query for the wearer. A completed update queues a new alert query by wearer id and
 * toasts success. Other actions do nothing.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.longsocket.SocketManager;

class LocationAlertInfoReceiver extends BroadcastReceiver {

    final LocationAlertInfoActivity activity;

    LocationAlertInfoReceiver(LocationAlertInfoActivity nowActivity) {
        this.activity=nowActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.teldalia.kt.localertupdateloc")) {
            activity.loadLogs();
        } else if (action.equals("com.teldalia.kt.localertget")) {
            if (!activity.isFinishing() && activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            activity.refreshData();
            // The command text follows kt*cxwz*<imei>*, so IMEI 123 gives kt*cxwz*123*.
            SocketManager.addCMDSendPkg("cxwz", activity.wearer.imei, "kt*cxwz*"
                    + activity.wearer.imei + "*");
        } else if (action.equals("com.teldalia.kt.localertupdate")) {
            SocketManager.addLocAlertQueryPkg(activity.wearer.id);
            Toast.makeText(activity,
                    activity.getString(R.string.localert_updateingok),
                    Toast.LENGTH_SHORT).show();
        }
    }
}

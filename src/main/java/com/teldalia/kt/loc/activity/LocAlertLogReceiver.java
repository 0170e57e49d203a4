/*
 * Reloads the alert log on a log push for the wearer currently shown, or on any location-update
 * broadcast.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LocAlertLogReceiver extends BroadcastReceiver {
    final NewLocAlertLogActivity activity;

    LocAlertLogReceiver(NewLocAlertLogActivity newLocAlertLogActivity) {
        this.activity = newLocAlertLogActivity;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.teldalia.kt.newlocalertlogpush".equals(action)) {
            String imei = intent.getStringExtra("imei");
            // A push for another device, or one that arrives before a wearer is loaded, leaves the
            // log unchanged.
            if (this.activity.wearer != null && imei.equals(this.activity.wearer.imei)) {
                this.activity.loadLogs();
            }
        } else if (action.equals("com.teldalia.kt.localertupdateloc")) {
            this.activity.loadLogs();
        }
    }
}

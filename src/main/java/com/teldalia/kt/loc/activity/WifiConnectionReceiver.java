/*
 * Handles the reply to a Wi-Fi connection setting request for SettingWifiConnectionActivity: it
 * dismisses the progress dialog, and on status "0" it closes the screen before showing a toast.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.teldalia.kt.loc.R;

class WifiConnectionReceiver extends BroadcastReceiver {
    final SettingWifiConnectionActivity activity;

    WifiConnectionReceiver(SettingWifiConnectionActivity settingWifiConnectionActivity) {
        activity = settingWifiConnectionActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.teldalia.kt.wificonnectset")) {

            // The dialog is touched only while the activity is not finishing.
            if (!activity.isFinishing()) {
                if (null != activity.progressDialog && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
            }

            String result = intent.getStringExtra("status");
            String msg = intent.getStringExtra("msg");

            if ("0".equals(result)) {
                activity.closeActivity();

                // A success with no msg falls back to the setting_success string, while failures
                // show msg as received.
                if (TextUtils.isEmpty(msg)) {
                    msg = activity.getString(R.string.setting_success);
                }

                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}

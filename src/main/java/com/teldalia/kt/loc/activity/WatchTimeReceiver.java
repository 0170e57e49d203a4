/*
 * Handles replies and a push for SettingWatchTimeActivity: the result of setting the watch time,
 * the result of setting the time mode, and a time-mode push. Both replies share one failure path:
 * a not-online message naming the wearer first, then the broadcast's msg, then the generic
 * setting_fail text.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.utils.Utils;

class WatchTimeReceiver extends BroadcastReceiver {
    final SettingWatchTimeActivity activity;

    WatchTimeReceiver(SettingWatchTimeActivity settingWatchTimeActivity) {
        activity = settingWatchTimeActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.teldalia.kt.wearertimeset")) {
            // The progress dialog is closed only while the activity is still running, and before
            // the status is checked.
            if (!activity.isFinishing()) {
                if (null != activity.progressDialog && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
            }
            String result = intent.getStringExtra("status");

            if ("0".equals(result)) {
                // On success the screen closes and a setting_success toast follows.
                activity.finish();
                Toast.makeText(activity, activity.getString(R.string.setting_success), Toast.LENGTH_SHORT).show();
            } else {
                // Utils.isNotOnLine decides from the status value alone, and the not_online string
                // is formatted with the wearer's name.
                if (Utils.isNotOnLine(result)) {
                    String notOnLine = String.format(activity.getString(R.string.not_online), activity.wearer.getWearerName());
                    Toast.makeText(activity, notOnLine, Toast.LENGTH_SHORT).show();
                } else {
                    String msg = intent.getStringExtra("msg");

                    if (!TextUtils.isEmpty(msg)) {
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.setting_fail), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        } else if (action.equals("com.teldalia.kt.timemodeset")) {
            if (!activity.isFinishing()) {
                if (null != activity.progressDialog && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
            }
            String result = intent.getStringExtra("status");

            if ("0".equals(result)) {
                // A successful change is recorded locally as the "timeMode" parameter for the
                // wearer's IMEI, using the activity's current timeMode value.
                LoveSdk.getLoveSdk().trackerData.setWearerParaStatus(activity.wearer.imei, "timeMode", String.valueOf(activity.timeMode), -1);
            } else {
                if (Utils.isNotOnLine(result)) {
                    String notOnLine = String.format(activity.getString(R.string.not_online), activity.wearer.getWearerName());
                    Toast.makeText(activity, notOnLine, Toast.LENGTH_SHORT).show();
                } else {
                    String msg = intent.getStringExtra("msg");

                    if (!TextUtils.isEmpty(msg)) {
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.setting_fail), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if (action.equals("com.teldalia.kt.timemodepush")) {
            // A pushed mode change only redraws the screen through refreshViews.
            activity.refreshViews();
        }
    }
}

/*
 * Handles wearer-query replies for the object management screen. On success it calls
 * refreshWearers and leaves the progress dialog alone. On failure it closes the dialog and shows
 * the server message.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * 对象管理：处理佩戴者查询的回执。
 * 成功 → refreshWearers；失败 → 关闭进度框并弹出服务端消息。
 */
class ObjectManagementReceiver extends BroadcastReceiver {
    final ObjectManagementActivity activity;

    ObjectManagementReceiver(ObjectManagementActivity objectManagementActivity) {
        this.activity = objectManagementActivity;
    }

    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.teldalia.kt.wearerquery")) {
            if ("0".equals(intent.getStringExtra("status"))) {
                this.activity.refreshWearers();
            } else {
                // The condition is true only when the activity is not finishing and the dialog
                // exists and is showing.
                if (!(this.activity.isFinishing() || this.activity.progressDialog == null || !this.activity.progressDialog.isShowing())) {
                    this.activity.progressDialog.dismiss();
                }
                // The toast uses the msg extra as given, with no empty check, unlike the alert
                // receivers.
                Toast.makeText(this.activity, intent.getStringExtra("msg"), Toast.LENGTH_SHORT).show();
            }
        }
    }
}

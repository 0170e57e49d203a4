/*
 * Drives the save flow of the school alert screen from server broadcasts. A successful set or
 * update is followed by an alert query, while a failure only closes the progress dialog. The query
 * reply always closes the dialog, and on success it closes the screen. Every broadcast ends with
 * the server message shown as a toast.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.LocAleartUtil;

/**
 * 广播接收：set/update/query 回执。
 * set 成功 → query；update 成功 → 刷 status + query；失败 → 关闭进度框；
 * query 返回 → 关闭进度框，成功则调用 closeActivity。
 */
class LocAlertSchoolReceiver extends BroadcastReceiver {
    final NewLocAlertSetSchoolActivity activity;

    LocAlertSchoolReceiver(NewLocAlertSetSchoolActivity newLocAlertSetSchoolActivity) {
        this.activity = newLocAlertSetSchoolActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.teldalia.kt.newlocalertset")) {
            // On success the dialog is left open for the query reply to close.
            if ("0".equals(intent.getStringExtra("status"))) {
                SocketManager.addNewLocAlertQueryPkg();
            } else if (!activity.isFinishing() && activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
        } else if (action.equals("com.teldalia.kt.newlocalertupdate")) {
            if ("0".equals(intent.getStringExtra("status"))) {
                // Without a loaded wearer, the location status is reset for an empty imei.
                String imei = activity.wearer != null ? activity.wearer.imei : "";
                LocAleartUtil.initLocationStatus(activity, imei);
                SocketManager.addNewLocAlertQueryPkg();
            } else if (!activity.isFinishing() && activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
        } else if (action.equals("com.teldalia.kt.newlocalertquery")) {
            // The dialog is closed on every query reply, so a failed query leaves the user on the
            // screen with no spinner.
            if (!activity.isFinishing() && activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            if ("0".equals(intent.getStringExtra("status"))) {
                // closeActivity runs only on status "0". Any other status, or a missing one, keeps
                // the screen open.
                activity.closeActivity();
            }
        }
        // A null or empty message shows no toast.
        String msg = intent.getStringExtra("msg");
        if (msg != null && !msg.isEmpty()) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }
}

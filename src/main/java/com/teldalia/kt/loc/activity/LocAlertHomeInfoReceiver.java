/*
 * Drives the save flow of the home info screen from server broadcasts. A successful set or update
 * is followed by a new alert query, and the reply to that query closes the progress dialog. Only a
 * successful query leaves the screen. A status of "0" is the only value treated as success.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.LocAleartUtil;

/**
 * 广播接收器：设置 / 更新 / 查询 三个动作。
 * 设置或更新成功后立即 addNewLocAlertQueryPkg；
 * 查询返回时关闭进度框，成功则调用 goBack。
 */
class LocAlertHomeInfoReceiver extends BroadcastReceiver {
    final NewLocAlertSetHomeInfoActivity activity;

    LocAlertHomeInfoReceiver(NewLocAlertSetHomeInfoActivity newLocAlertSetHomeInfoActivity) {
        this.activity = newLocAlertSetHomeInfoActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.teldalia.kt.newlocalertset")) {
            // Comparing from the "0" literal means a missing status extra counts as failure. A
            // failed set sends no query, so nothing here dismisses the dialog.
            if ("0".equals(intent.getStringExtra("status"))) {
                SocketManager.addNewLocAlertQueryPkg();
            }
        } else if (action.equals("com.teldalia.kt.newlocalertupdate")) {
            if ("0".equals(intent.getStringExtra("status"))) {
                // Without a loaded wearer, the location status is reset for an empty imei.
                String imei = activity.wearer != null ? activity.wearer.imei : "";
                LocAleartUtil.initLocationStatus(activity, imei);
                SocketManager.addNewLocAlertQueryPkg();
            }
        } else if (action.equals("com.teldalia.kt.newlocalertquery")) {
            // The dialog closes on every query reply, success or failure, and the isFinishing
            // check skips this for an activity that is already closing.
            if (!activity.isFinishing() && activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            if ("0".equals(intent.getStringExtra("status"))) {
                activity.goBack();
            }
        }
        // The server message is shown after every received broadcast, whatever its action, and a
        // null or empty text shows nothing.
        String msg = intent.getStringExtra("msg");
        if (msg != null && !msg.isEmpty()) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }
}

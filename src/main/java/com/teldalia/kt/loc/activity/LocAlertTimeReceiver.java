/*
 * Drives the save flow of the time alert screen from server broadcasts. A successful set or update
 * is followed by an alert query, while a failure only closes the progress dialog. The reply to
 * that query closes the dialog and, on success, returns from the screen. The noonBreakClicked flag
 * decides whether a successful update resets the location status.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.LocAleartUtil;

/**
 * 广播接收：时间模式的 set/update/query 回执。
 * set 成功 → 清日志类型、重置定位状态后查询；update 成功时仅在 noonBreakClicked 为 false 时重置定位状态，然后查询；
 * 失败 → 关闭进度框。
 */
class LocAlertTimeReceiver extends BroadcastReceiver {
    final NewLocAlertSetTimeActivity activity;

    LocAlertTimeReceiver(NewLocAlertSetTimeActivity newLocAlertSetTimeActivity) {
        this.activity = newLocAlertSetTimeActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.teldalia.kt.newlocalerttimeset")) {
            if ("0".equals(intent.getStringExtra("status"))) {
                // Without a loaded wearer, both resets below use an empty imei.
                String imei = activity.wearer != null ? activity.wearer.imei : "";
                // The log type is cleared and the location status reset before the query is sent,
                // so both are already done when the query reply arrives.
                LocAleartUtil.clearLogType(activity, imei);
                LocAleartUtil.initLocationStatus(activity, imei);
                SocketManager.addNewLocAlertQueryPkg();
            } else if (!activity.isFinishing() && activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
        } else if (action.equals("com.teldalia.kt.newlocalerttimeupdate")) {
            if ("0".equals(intent.getStringExtra("status"))) {
                // With the flag true, the reset is skipped and the flag is then cleared, so the
                // next successful update resets as usual.
                if (!activity.noonBreakClicked) {
                    String imei = activity.wearer != null ? activity.wearer.imei : "";
                    LocAleartUtil.initLocationStatus(activity, imei);
                }
                // The flag is cleared only on success. After a failed update it stays set, and the
                // next successful update also skips the reset.
                activity.noonBreakClicked = false;
                SocketManager.addNewLocAlertQueryPkg();
            } else if (!activity.isFinishing() && activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
        } else if (action.equals("com.teldalia.kt.newlocalertquery")) {
            // The dialog closes on every query reply. Only status "0" goes back.
            if (!activity.isFinishing() && activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            if ("0".equals(intent.getStringExtra("status"))) {
                activity.goBack();
            }
        }
        // The server message is shown for every action, and a null or empty text shows nothing.
        String msg = intent.getStringExtra("msg");
        if (msg != null && !msg.isEmpty()) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Handles query and delete replies for the home list screen. A successful query reloads the list.
 * A successful delete drops the removed ids from the SDK cache and requests a fresh query, whose
 * reply then dismisses the dialog and reloads. A failed delete dismisses the dialog and reloads at
 * once.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.longsocket.SocketManager;

/**
 * 广播接收：安全区查询与删除结果。
 * 删除成功后清理 SDK 缓存并重新查询；有服务端消息时弹出提示。
 */
class LocAlertHomeReceiver extends BroadcastReceiver {
    final NewLocAlertSetHomeActivity activity;

    LocAlertHomeReceiver(NewLocAlertSetHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.teldalia.kt.newlocalertquery")) {
            if (!activity.isFinishing() && activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            if ("0".equals(intent.getStringExtra("status"))) {
                activity.loadHomes();
            }
        } else if (action.equals("com.teldalia.kt.newlocalertdeleted")) {
            if ("0".equals(intent.getStringExtra("status"))) {
                // The cache removal runs only when rows were marked by HomeListRemoveListener. A
                // null or empty set skips it, but the query is still sent.
                if (activity.deletedIds != null && activity.deletedIds.size() > 0) {
                    LoveSdk.getLoveSdk().removeLocalerts(activity.deletedIds, activity.wearer.imei);
                }
                // The progress dialog stays open here, because the reply to this query is what
                // dismisses it.
                SocketManager.addNewLocAlertQueryPkg();
            } else {
                // No query follows a failed delete, so the dialog must be closed here or it would
                // stay open.
                if (!activity.isFinishing() && activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                activity.loadHomes();
            }
        }
        String msg = intent.getStringExtra("msg");
        if (msg != null && !msg.isEmpty()) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }
}

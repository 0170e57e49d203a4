/*
 * Keeps PositionToActivity's location mark list in step with the server. A successful query reply
 * reloads the marks for the wearer and query type from LoveSdk's tracker data and redraws the
 * list. A delete reply toasts the outcome and then always queries again. A successful update reply
 * resets the right button text and sends a new query packet through SocketManager. For every
 * action, a non-empty "msg" extra is also toasted.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.longsocket.SocketManager;

import java.util.ArrayList;

class PositionToActivityReceiver extends  BroadcastReceiver {

    final PositionToActivity activity;

    PositionToActivityReceiver(PositionToActivity context) {
        activity = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.teldalia.kt.locmarkquery")) {//电子围栏查询
            if (!activity.isFinishing()) {
                if (activity.progressDialog != null && activity.progressDialog.isShowing())
                    activity.progressDialog.dismiss();
            }
            String status = intent.getStringExtra("status");
            if ("0".equals(status)) {
                activity.locationMarks = new ArrayList<>();
                activity.locationMarks.clear();
                // The marks are read from LoveSdk's tracker data, not from the intent, keyed by
                // wearer ID and queryType.
                activity.locationMarks = LoveSdk.getLoveSdk().trackerData.getLocationMarks(activity.wearer.getWearerId(), activity.queryType);//电子围栏Json数据
                activity.refreshList();
            }

        }else if (action.equals("com.teldalia.kt.locmarkdel")) {//电子围栏删除
            if (!activity.isFinishing()) {
                if (activity.progressDialog != null && activity.progressDialog.isShowing())
                    activity.progressDialog.dismiss();
            }
            String status = intent.getStringExtra("status");
            if ("0".equals(status)) {
                Toast.makeText(activity, activity.getString(R.string.operation_succ), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, activity.getString(R.string.operation_faild), Toast.LENGTH_SHORT).show();
            }
            // The list is queried again after both success and failure, so it reflects the server
            // after the delete attempt.
            activity.queryLocMarks();

        }else if (action.equals("com.teldalia.kt.locmarkupdate")) {//电子围栏更新
            String status = intent.getStringExtra("status");
            if ("0".equals(status)) {
                if (!activity.selectMode) {
                    // After a successful update the right button shows the save label in either
                    // select mode.
                    activity.rightText.setText(activity.getString(R.string.btn_save));
                } else {
                    activity.rightText.setText(activity.getString(R.string.btn_save));
                }
                // With no wearer set the follow-up query is not sent.
                if(activity.wearer!=null) {
                    SocketManager.addLocMarkQueryPkg(activity.wearer.getWearerId(), activity.queryType,false);
                }
            }
        }

        String msg = intent.getStringExtra("msg");
        if (msg != null && !msg.isEmpty()) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }
}

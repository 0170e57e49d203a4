/*
 * Handles broadcasts for PositionToEditActivity: replies to setting a new mark and to updating
 * one, plus a mobile address result. Set and update replies dismiss the progress dialog and, on
 * status "0", show a success toast and close the screen; any other status leaves the screen open.
 * An address result fills positionText only when its status names this activity and the screen
 * came from a position with marks loaded. For every action received, a non-empty "msg" extra is
 * also toasted, so a success can show two toasts.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.utils.LocationMobileGMapUtil;

class PositionEditReceiver extends BroadcastReceiver {
    final PositionToEditActivity activity;

    PositionEditReceiver(PositionToEditActivity context) {
        activity = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.teldalia.kt.locmarkset")) {//电子围栏设置
            if (!activity.isFinishing()) {
                if (activity.progressDialog != null && activity.progressDialog.isShowing())
                    activity.progressDialog.dismiss();
            }
            String status = intent.getStringExtra("status");
            if ("0".equals(status)) {//服务器设置成功
                Toast.makeText(activity, activity.getString(R.string.position_setting_success), Toast.LENGTH_SHORT)
                        .show();
                activity.finish();
            }
        } else if (action.equals("com.teldalia.kt.locmarkupdate")) {//电子围栏更新
            if (!activity.isFinishing()) {
                if (activity.progressDialog != null && activity.progressDialog.isShowing())
                    activity.progressDialog.dismiss();
            }
            String status = intent.getStringExtra("status");
            if ("0".equals(status)) {
                Toast.makeText(activity, activity.getString(R.string.position_update_success), Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        } else if (action.equals("com.teldalia.kt.mobileaddress")) {
            String mOK = intent.getStringExtra("status");
            // For this action the "status" extra carries the name of the requesting screen rather
            // than a result code.
            if (mOK.equals("PositionToEditActivity")) {
                if (activity.fromPosition) {
                    if (activity.locationMarks != null && activity.locationMarks.size() > 0) {
                        // The address text comes from LocationMobileGMapUtil's static getter, not
                        // from the intent.
                        activity.positionText.setText(activity.getString(R.string.position_edit_position) + "\n" + LocationMobileGMapUtil.getAddress());
                    }
                }
            }
        }

        // This runs after every branch and for actions that match none of them.
        String msg = intent.getStringExtra("msg");
        if (msg != null && !msg.isEmpty()) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }
}

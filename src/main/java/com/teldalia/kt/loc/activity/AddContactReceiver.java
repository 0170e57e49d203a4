/*
 * Handles the server's reply to saving family numbers for AddContactsActivity, which owns the
 * progress dialog, wearer and pending number list that this receiver reads. On status "0" it
 * stores the numbers in the shared LoveSdk cache under the wearer's IMEI, returns RESULT_OK and
 * closes the screen. An offline status or any other status only shows a toast and leaves the
 * screen open.
 */
package com.teldalia.kt.loc.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.utils.Utils;

class AddContactReceiver extends BroadcastReceiver {

    final AddContactsActivity activity;

    AddContactReceiver(AddContactsActivity context) {
        activity = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.teldalia.kt.newfamilynumberset")) {
            // The dialog is touched only while the activity is not finishing, so a reply that
            // arrives during teardown leaves the closing window's dialog alone.
            if (!activity.isFinishing()) {
                if (activity.progressDialog != null && activity.progressDialog.isShowing())
                    activity.progressDialog.dismiss();
            }
            String status = intent.getStringExtra("status");
            if ("0".equals(status)) {//服务器设置成功
                // The cache entry is written before finish(), so the calling screen can read the
                // new numbers when it gets RESULT_OK.
                LoveSdk.getLoveSdk().newFamilyNumbers.put(activity.wearer.imei, activity.familyNums);
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                Toast.makeText(activity, activity.getString(R.string.setting_success), Toast.LENGTH_SHORT)
                        .show();
            } else if (Utils.isNotOnLine(status)) {
                // The offline warning names LoveSdk's default wearer, not activity.wearer.
                String warning = String.format(activity.getString(R.string.not_online), LoveSdk.getLoveSdk().getDefaultWearer().getWearerName());
                Toast.makeText(activity, warning, Toast.LENGTH_SHORT).show();
            } else {
                String msg = intent.getStringExtra("msg");
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}

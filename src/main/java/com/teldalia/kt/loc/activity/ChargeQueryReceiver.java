/*
 * Updates QueryChargeActivity from two broadcasts: the reply to a tariff query and a later push. A
 * successful query reply only sets the charge or flow label to a "querying" text, picked by the
 * activity's queryType. The push, like ChargeQueryRunnable, then re-enables the query buttons and
 * shows the cached result. A failed reply resets the buttons at once.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.utils.Utils;

class ChargeQueryReceiver extends BroadcastReceiver {

    final QueryChargeActivity activity;

    ChargeQueryReceiver(QueryChargeActivity context) {
        activity = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.teldalia.kt.trackertariffquery")) {
            if (!activity.isFinishing() && activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            String status = intent.getStringExtra("status");
            if ("0".equals(status)) {
                // queryType is parsed as an integer: "0" updates the charge label and "1" the flow
                // label. Any other number changes nothing, and a non-numeric value throws
                // NumberFormatException.
                switch (Integer.parseInt(activity.queryType)) {
                    case 0:
                        activity.chargeView.setText(activity.getString(R.string.setting_querying_charge));
                        break;
                    case 1:
                        activity.flowView.setText(activity.getString(R.string.setting_querying_flow));
                        break;
                    default:
                        break;
                }
            } else if (Utils.isNotOnLine(status)) {
                String warning = String.format(activity.getString(R.string.not_online), activity.wearer.getWearerName());
                Toast.makeText(activity, warning, Toast.LENGTH_SHORT).show();
                activity.resetQueryButtons();
            } else {
                String msg = intent.getStringExtra("msg");
                // The server's message is shown only when it is non-null, non-empty and not the
                // literal text "null". The buttons are reset either way.
                if (msg != null && !msg.equals("") && !msg.equals("null")) {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
                activity.resetQueryButtons();
            }
        } else if (action.equals("com.teldalia.kt.trackertariffpush")) {
            if (!activity.isFinishing() && activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            // The push intent's extras are not read; the result shown comes from the activity's
            // cache.
            activity.resetQueryButtons();
            activity.showCachedResult();
        }
    }
}

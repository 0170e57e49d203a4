/*
 * Handles the policy deletion and policy check result broadcasts for the policy info screen. Each
 * branch first dismisses a showing progress dialog, then reads status: "0" means success, and
 * anything else shows the broadcast's msg extra as a long toast.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.teldalia.kt.loc.R;

class InsuranceInfoReceiver extends BroadcastReceiver {

	final InsuranceInfoActivity activity;

	InsuranceInfoReceiver(InsuranceInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String result = "";
		String log = "";
		String action = intent.getAction();
		if (action.equals("com.teldalia.kt.insurancepolicydel")) {
			// The isFinishing test keeps dismiss from running against a window that is being torn
			// down.
			if (!activity.isFinishing() && (activity.progressDialog != null) && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			result = intent.getStringExtra("status");
			if ("0".equals(result)) {
				Toast.makeText(activity, activity.getString(R.string.insure_delete_success), Toast.LENGTH_LONG).show();
				// After a successful delete the screen leaves through goBack.
				activity.goBack();
			} else {
				log = intent.getStringExtra("msg");
				Toast.makeText(activity, log, Toast.LENGTH_LONG).show();
			}
		} else if (action.equals("com.teldalia.kt.insurancepolicycheck")) {
			if (!activity.isFinishing() && (activity.progressDialog != null) && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			result = intent.getStringExtra("status");
			if ("0".equals(result)) {
				// A successful check has the activity render the policy through showPolicy.
				activity.showPolicy();
			} else {
				log = intent.getStringExtra("msg");
				Toast.makeText(activity, log, Toast.LENGTH_LONG).show();
			}
		}
	}
}

/*
 * Receives the policy-creation result on the join screen: it hides the progress dialog, and on
 * status "0" shows a success toast and replaces itself with the policy info screen.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.teldalia.kt.loc.R;

class InsuranceJoinReceiver extends BroadcastReceiver {

	final InsuranceJoinActivity activity;

	InsuranceJoinReceiver(InsuranceJoinActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String result = "";
		String log = "";
		if (intent.getAction().equals("com.teldalia.kt.insurancepolicycreate")) {
			if (!activity.isFinishing() && (activity.progressDialog != null) && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			result = intent.getStringExtra("status");
			if ("0".equals(result)) {
				Toast.makeText(activity, activity.getString(R.string.insure_add_success), Toast.LENGTH_LONG).show();
				Intent intent2 = new Intent(activity, InsuranceInfoActivity.class);
				// Marks the info screen as opened from the join flow; finish() then removes the
				// join screen from the back stack.
				intent2.putExtra("isFromJoin", true);
				activity.startActivity(intent2);
				activity.finish();
			} else {
				// Failures show the msg extra unchanged.
				log = intent.getStringExtra("msg");
				Toast.makeText(activity, log, Toast.LENGTH_LONG).show();
			}
		}
	}
}

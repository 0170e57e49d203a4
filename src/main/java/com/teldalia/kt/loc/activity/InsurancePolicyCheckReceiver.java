/*
 * On the policy-check broadcast with status "0", copies the SDK's insured flag and insurance
 * company into InsuranceActivity and starts the ad load. Any non-empty msg extra is shown as a
 * toast, whatever the status.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;

class InsurancePolicyCheckReceiver extends BroadcastReceiver {

	final InsuranceActivity activity;

	InsurancePolicyCheckReceiver(InsuranceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String result = "";
		String log = "";
		if (intent.getAction().equals("com.teldalia.kt.insurancepolicycheck")) {
			result = intent.getStringExtra("status");
			if ("0".equals(result)) {
				activity.joined = LoveSdk.getLoveSdk().insured;
				activity.company = LoveSdk.getLoveSdk().insuranceCompany;
				// Runs after company is assigned; InsuranceAdLoadTask reads company.adUrl.
				activity.loadAdvertisement();
			}
			log = intent.getStringExtra("msg");
			if (log != null && !log.isEmpty()) {
				Toast.makeText(activity, log, Toast.LENGTH_LONG).show();
			}
		}
	}
}

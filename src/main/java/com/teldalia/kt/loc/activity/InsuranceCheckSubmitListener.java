/*
 * Checks the ID number typed on the insurance check screen against the SDK's cached policy and
 * opens the policy info screen on a match. Blank input or a mismatch only shows a hint toast.
 */
package com.teldalia.kt.loc.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;

class InsuranceCheckSubmitListener implements View.OnClickListener {

	final InsuranceCheckActivity activity;

	InsuranceCheckSubmitListener(InsuranceCheckActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String idCard = activity.babyIdInput.getText().toString().trim();
		if ((idCard == "") || (idCard.length() <= 0)) {
			Toast.makeText(activity, activity.getString(R.string.insure_check_checkhint2), Toast.LENGTH_SHORT).show();
			return;
		} else {
			activity.policy = LoveSdk.getLoveSdk().insurancePolicy;
			// Matches by suffix, so input 1234 accepts an insured ID ending in 1234.
			if (activity.policy.getInsuredIdCardNo().endsWith(idCard)) {
				// show policy
				Intent intent = new Intent(activity, InsuranceInfoActivity.class);
				activity.startActivity(intent);
				// Finishing drops the check screen so Back does not return to it.
				activity.finish();
			} else {
				Toast.makeText(activity, activity.getString(R.string.insure_check_checkhint3), Toast.LENGTH_SHORT).show();
				return;
			}
		}
	}
}

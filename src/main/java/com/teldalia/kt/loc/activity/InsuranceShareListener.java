/*
 * After a successful share on the insurance screen, shows a success toast and opens
 * InsuranceJoinActivity for the current company.
 */
package com.teldalia.kt.loc.activity;

import android.content.Intent;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.res.utils.UMShareUtil;

class InsuranceShareListener implements UMShareUtil.OnMySnsPostListener {

	final InsuranceActivity activity;

	InsuranceShareListener(InsuranceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void doShare() {
		Toast.makeText(activity, activity.getString(R.string.insurance_share_success), Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(activity, InsuranceJoinActivity.class);
		// parseInt needs a numeric code: "3" becomes the int 3.
		intent.putExtra("insuranceCommpany", Integer.parseInt(activity.company.insuranceCompanyCode));
		// CLEAR_TOP reuses an existing join screen and drops the activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
}

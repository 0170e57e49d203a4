/*
 * Click handler that closes the insurance check screen through closeActivity, whatever view was
 * clicked.
 */
package com.teldalia.kt.loc.activity;

import android.view.View;

class InsuranceCheckRefreshListener implements View.OnClickListener {

	final InsuranceCheckActivity activity;

	InsuranceCheckRefreshListener(InsuranceCheckActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeActivity();
	}
}

/*
 * Click handler that opens or closes the activity's composer menu through toggleComposer.
 */
package com.teldalia.kt.loc.activity;

import android.view.View;

class LocationAMapRefreshClickListener implements View.OnClickListener {

	final LocationAMapActivity activity;

	LocationAMapRefreshClickListener(LocationAMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toggleComposer();
	}
}

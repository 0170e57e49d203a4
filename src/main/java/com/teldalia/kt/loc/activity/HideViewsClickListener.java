/*
 * Closes the function panel and the face panel when the bound view is clicked.
 */
package com.teldalia.kt.loc.activity;

import android.view.View;

class HideViewsClickListener implements View.OnClickListener {
	final VoiceChatActivity activity;
	
	HideViewsClickListener(VoiceChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Each panel is hidden only if it is currently shown, so a panel that is already gone is
		// not touched.
		if (activity.funLayout.isShown()) {
			activity.funLayout.setVisibility(View.GONE);
		}
		if (activity.faceLayout.isShown()) {
			activity.faceLayout.setVisibility(View.GONE);
		}
	}
}

/*
 * Closes the face panel by toggling it.
 */
package com.teldalia.kt.loc.activity;

import android.view.View;

class PanelCloseClickListener implements View.OnClickListener {
	final VoiceChatActivity activity;
	
	PanelCloseClickListener(VoiceChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toggleFacePanel();
		// The function panel is hidden unconditionally, whatever its current state.
		activity.funLayout.setVisibility(View.GONE);
	}
}

/*
 * Scrolls the chat list toward its end when posted.
 */
package com.teldalia.kt.loc.activity;

class ScrollToBottomRunnable implements Runnable {
	final VoiceChatActivity activity;
	
	ScrollToBottomRunnable(VoiceChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The list's bottom pixel coordinate is passed as the selection position.
		activity.chatListView.setSelection(activity.chatListView.getBottom());
	}
}

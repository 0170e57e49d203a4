/*
 * Scrolls the chat list toward its end.
 */
package com.teldalia.kt.loc.activity;

class ScrollAfterAnimationRunnable implements Runnable {
	final ScrollAnimationListener listener;
	
	ScrollAfterAnimationRunnable(ScrollAnimationListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		// Runs 50 ms after the face panel animation ends, once the panel is visible.
		listener.activity.chatListView.setSelection(listener.activity.chatListView.getBottom());
	}
}

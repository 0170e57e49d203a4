/*
 * Shows the face panel when its animation ends and then scrolls the chat list down.
 */
package com.teldalia.kt.loc.activity;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

class ScrollAnimationListener implements Animation.AnimationListener {
	final VoiceChatActivity activity;
	
	ScrollAnimationListener(VoiceChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.faceLayout.setVisibility(View.VISIBLE);
		// The handler attaches to the looper of the calling thread. The scroll is delayed 50 ms so
		// it happens after the newly visible panel has been laid out.
		Handler handler = new Handler();
		handler.postDelayed(new ScrollAfterAnimationRunnable(this), 50);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
	
	
}

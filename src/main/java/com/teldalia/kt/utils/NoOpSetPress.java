/*
 * OnSetPress whose start, duration and failure callbacks all do nothing.
 */
package com.teldalia.kt.utils;

class NoOpSetPress implements MyMediaPlayer.OnSetPress {
	public void onStart() {

	}

	public void onMediaState(int time) {

	}

	public void onFailure() {

	}
}

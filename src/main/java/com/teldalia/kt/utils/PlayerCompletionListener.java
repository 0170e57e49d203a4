/*
 * When playback ends, clears owner.recording and calls callback.onStart, which here signals the
 * end of playback rather than a start.
 */
package com.teldalia.kt.utils;

import android.media.MediaPlayer;

class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {

	private final MyMediaPlayer.OnSetPress callback;
	final MyMediaPlayer owner;


	PlayerCompletionListener(MyMediaPlayer owner, MyMediaPlayer.OnSetPress callback) {
		super();
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
		owner.recording = false;
		callback.onStart();// 播放结束
	}
}

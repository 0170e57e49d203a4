/*
 * When the player is prepared, starts the static MyMediaPlayer.mPlayer, applies the stored left
 * and right volumes, reports the duration in milliseconds to the callback and sets owner.recording
 * true.
 */
package com.teldalia.kt.utils;

import android.media.MediaPlayer;

class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {

	private final MyMediaPlayer.OnSetPress callback;
	final MyMediaPlayer owner;
	private final float volumeLeft;
	private final float volumeRight;

	PlayerPreparedListener(MyMediaPlayer owner, float volumeLeft, float volumeRight, MyMediaPlayer.OnSetPress callback) {
		super();
		this.owner = owner;
		this.volumeLeft = volumeLeft;
		this.volumeRight = volumeRight;
		this.callback = callback;
	}

	public void onPrepared(MediaPlayer mPlayer) {
		MyMediaPlayer.mPlayer.start();
		MyMediaPlayer.mPlayer.setVolume(volumeLeft, volumeRight);
		callback.onMediaState(MyMediaPlayer.mPlayer.getDuration());// 单位毫秒
		Log.e("MyMediaPlaye", "mPlayer.getDuration()=" + MyMediaPlayer.mPlayer.getDuration());
		// recording stays true until PlayerCompletionListener clears it.
		owner.recording = true;
	}
}

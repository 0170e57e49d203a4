/*
 * Timer job that polls the player and tells the magic lamp screen, through handler message 2, that
 * the track is ending.
 */
package com.teldalia.kt.loc.activity;

import java.util.TimerTask;

class PlayProgressTask extends TimerTask {
	final SettingMagicLampActivity.Player player;
	
	PlayProgressTask(SettingMagicLampActivity.Player player) {
		this.player = player;
	}
	@Override
	public void run() {
		// The message fires once playback is within 1000 ms of the end. For a 30000 ms track that
		// means any position from 29000 on, so it may fire on several ticks.
		if (player.mediaPlayer != null && player.mediaPlayer.isPlaying()
				&& player.mediaPlayer.getCurrentPosition() >= player.mediaPlayer.getDuration() - 1000) {
			// 在播放完毕被回调
			player.activity.handler.sendEmptyMessage(2);
		}
	}
}

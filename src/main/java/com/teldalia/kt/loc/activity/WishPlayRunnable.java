/*
 * Runs on a worker thread to start or stop a wish's sound. It then sends handler message 1 so the
 * list redraws on the handler's thread.
 */
package com.teldalia.kt.loc.activity;

import com.teldalia.kt.utils.Utils;

class WishPlayRunnable implements Runnable {
	final MagicLampItemClickListener listener;
	/**
	 * Index of the tapped wish in adapter.wishes.
	 */
	private final int position;

	WishPlayRunnable(MagicLampItemClickListener listener, int position) {
		this.listener = listener;
		this.position = position;
	}

	@Override
	public void run() {
		// 播放器未创建时先创建
		if (listener.activity.player == null || listener.activity.player.mediaPlayer == null) {
			listener.activity.player = listener.activity.new Player();
		}

		// A tap while something is playing stops playback and clears every isPlay flag, even when
		// the tap is on another item. The tapped item does not start.
		if (listener.activity.player.mediaPlayer.isPlaying()) {
			for (int i = 0; i < listener.activity.adapter.wishes.size(); i++) {
				listener.activity.adapter.wishes.get(i).isPlay = false;
			}
			listener.activity.player.stop();
		} else {
			// The flag is set before play so the redraw shows this item as playing. The URL is
			// Utils.URL_PIC_DOWNLOAD followed by the wish's wishesUrl.
			listener.activity.adapter.wishes.get(position).isPlay = true;
			listener.activity.player.play(
					Utils.URL_PIC_DOWNLOAD + listener.activity.adapter.wishes.get(position).wishesUrl);
		}
		// The redraw has to go through the handler because this code runs on a worker thread.
		listener.activity.handler.sendEmptyMessage(1);
	}
}

/*
 * Runs on the thread that owns the handler and updates the wish list after playback changes, using
 * the adapter and playPosition shared with SettingMagicLampActivity.
 */
package com.teldalia.kt.loc.activity;

import android.os.Handler;
import android.os.Message;

/**播放声音，修改图标*/
class MagicLampHandler extends Handler {
	final SettingMagicLampActivity activity;
	
	MagicLampHandler(SettingMagicLampActivity activity) {
		this.activity = activity;
	}

	// 播放声音后修改图标
	@Override
	public void handleMessage(Message msg) {
		// What 1 means: redraw after play or stop. What 2 means: the current track has reached its
		// end.
		switch (msg.what) {
		case 1:
			if (activity.adapter != null) {
				activity.adapter.notifyDataSetChanged();
			}
			break;

		case 2:
			if (activity.adapter != null && activity.adapter.wishes != null) {
				// The size check keeps a stale playPosition from indexing past the end of the
				// list.
				if (activity.adapter.wishes.size() > activity.playPosition) {
					activity.adapter.wishes.get(activity.playPosition).isPlay = false;
					activity.adapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}
}

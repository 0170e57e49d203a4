/*
 * Starts playback of a tapped wish in a worker thread, recording its position on the activity so
 * the end-of-play message can reset that item.
 */
package com.teldalia.kt.loc.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * 为每个item设置监听事件，点击播放声音
 */
class MagicLampItemClickListener implements AdapterView.OnItemClickListener {
	final SettingMagicLampActivity activity;
	
	MagicLampItemClickListener(SettingMagicLampActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			final int position, long id) {
		try {
			// Only wishes whose wishesType is "0" respond to a tap. Any exception, such as a
			// missing adapter or list, just leaves the tap ignored.
			if (activity.adapter.wishes.get(position).wishesType.equals("0")) {
				activity.playPosition = position;			
				// The playback work runs off the UI thread; WishPlayRunnable reports back through
				// the activity's handler.
				new Thread(new WishPlayRunnable(this, position)).start();
			}
		} catch (Exception e) {
		}
	}

}

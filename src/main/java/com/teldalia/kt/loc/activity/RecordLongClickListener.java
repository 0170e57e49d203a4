/*
 * Starts a press-to-talk recording on long press, but only when Utils.showNetErrDialog returns
 * false.
 */
package com.teldalia.kt.loc.activity;

import android.view.View;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.utils.MyMediaPlayer;
import com.teldalia.kt.utils.Utils;

class RecordLongClickListener implements View.OnLongClickListener {
	final VoiceChatActivity activity;
	
	RecordLongClickListener(VoiceChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		if (!Utils.showNetErrDialog(activity)) {
			// Any voice message that is currently playing is flagged not-playing, and message
			// 10086 makes VoiceChatHandler redraw the list.
			if (activity.playingPosition >= 0 && activity.playingPosition < activity.chatList.size()) {
				activity.chatList.get(activity.playingPosition).isPlay = true;
				activity.playHandler.sendEmptyMessage(10086);
			}
			MyMediaPlayer player = MyMediaPlayer.getInstance(activity, activity.userAccount);
			// The RecordInfoListener stops and sends the recording when its maximum duration is
			// reached. Recording only begins if preparation succeeds.
			boolean flag = player.prepareRecording(new RecordInfoListener(this));
			if (flag) {
				MyMediaPlayer.getInstance(activity, activity.userName).beginRecording();
				activity.recordState = "talk";
				activity.talkButton.setText(activity.getString(R.string.record_stoptalk));
				activity.recordStartTime = System.currentTimeMillis();
				activity.startRecording();
			}
			// This flag is set even when preparation fails, so PressToTalkTouchListener still
			// handles the release.
			activity.hasPendingRecord = true;
		}
		return false;
	}
}

/*
 * Tracks voice playback for one chat row. It keeps the adapter's isPlay flags in step, marks
 * received voice messages read, and chains playback to the next received voice message. In
 * onMediaState the item now playing gets isPlay false and the previous one gets true, so false
 * marks the playing row.
 */
package com.teldalia.kt.loc.activity;

import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.MyMediaPlayer;

class VoicePlayCallback implements MyMediaPlayer.OnSetPress {
	private final ChatBean bean;
	private final int position;
	final VoiceChatActivity activity;
	
	VoicePlayCallback(VoiceChatActivity activity, int position, ChatBean bean) {
		this.activity = activity;
		this.position = position;
		this.bean = bean;
	}

	@Override
	public void onStart() {
		Log.e("chat", "语音播放完成setOnComPlete");
		// The row that just finished gets isPlay true again before the list is redrawn through
		// message 10086.
		activity.chatList.get(activity.playingPosition).isPlay = true;
		activity.playHandler.sendEmptyMessage(10086);
		// 自动连续播放
		if (position < activity.chatList.size() - 1 && bean.getSourceSend() == 0) {
			// Playback only continues from a received message that is not the last row. It plays
			// the first later row that is a received voice message. For example, finishing row 3
			// where row 4 is text and row 5 is received voice plays row 5.
			for (int i = position + 1; i < activity.chatList.size(); i ++) {
				if (activity.chatList.get(i).getSourceSend() == 0 && activity.chatList.get(i).getFileType() == 0) {
					activity.playVoiceAt(i);
					break;
				}
			}
		}
	}

	@Override
	public void onMediaState(int state) {
		// This returns early while nothing valid is playing, for example when playingPosition is
		// -1.
		if (activity.playingPosition < 0 || activity.playingPosition >= activity.chatList.size()) return;
		// hasRead is set before the database call, so a repeated state change does not start a
		// second update. ReadStatusCallback sends the read report.
		if (!activity.chatList.get(position).getSourceSendBoolean()) {
			if (activity.chatList.get(position).getHasRead() == 0) {
				activity.chatList.get(position).setHasRead(1);
				LoveAroundDataBase.getInstance(activity).markVoicePlayed(activity.userName, activity.chatList.get(position).getImei(), activity.chatList.get(position).getId() + "", new ReadStatusCallback(this, position));
			}
		}
		// The order matters when playingPosition equals position: the row ends up false, which
		// marks it playing.
		activity.chatList.get(activity.playingPosition).isPlay = true;
		activity.chatList.get(position).isPlay = false;
		activity.playingPosition = position;
		
		activity.playHandler.sendEmptyMessage(10086);
	}

	@Override
	public void onFailure() {
		// On failure the current row gets isPlay true again, so it no longer shows as playing.
		activity.chatList.get(activity.playingPosition).isPlay = true;
		activity.playHandler.sendEmptyMessage(10086);
	}
}

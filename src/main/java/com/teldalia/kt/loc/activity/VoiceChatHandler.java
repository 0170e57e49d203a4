/*
 * Updates the recording volume icon and redraws the chat list from messages posted by other
 * threads.
 */
package com.teldalia.kt.loc.activity;

import android.os.Handler;
import android.os.Message;

class VoiceChatHandler extends Handler {
	final VoiceChatActivity activity;
	
	VoiceChatHandler(VoiceChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Codes 1 to 6 select a volume icon, for example code 3 selects voiceLevelIcons[2]. Code
		// 10086 refreshes the adapter. Any other code is ignored.
		if (msg.what >= 1 && msg.what <= 6) {
			activity.stateImage.setBackgroundResource(activity.voiceLevelIcons[msg.what - 1]);
		} else {
			switch (msg.what) {
			case 10086:
				activity.chatAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
}

package com.teldalia.kt.loc.activity;

import com.teldalia.kt.utils.MyMediaPlayer;

import java.util.TimerTask;

/**
 * Samples recorder amplitude on a timer thread and posts a volume level to the chat handler.
 */
class VolumeTimerTask extends TimerTask {
	final VoiceChatActivity activity;
	
	VolumeTimerTask(VoiceChatActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		if (activity.isRecording) {
			int sum = MyMediaPlayer.getInstance(activity, activity.userAccount).getMaxAmplitude();
			// Integer division truncates first. For example, amplitude 6000 gives 10, then 5 ×
			// log10(10) = 5, which selects icon 5. Amplitude 600 gives 0, and below 600 log10(0)
			// is negative infinity, so both post codes outside 1 to 6 that the handler ignores.
			double db =  sum / 600;
			db =  5 * Math.log10(db); //将音量的大小值转换为分贝值.
			activity.playHandler.sendEmptyMessage((int) db);
		}
	}
}

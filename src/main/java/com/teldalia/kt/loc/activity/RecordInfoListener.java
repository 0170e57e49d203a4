/*
 * Stops a recording that reaches the recorder's maximum duration.
 */
package com.teldalia.kt.loc.activity;

import android.media.MediaRecorder;

class RecordInfoListener implements MediaRecorder.OnInfoListener {
	final RecordLongClickListener listener;
	
	RecordInfoListener(RecordLongClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		 if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
			// Passing true sends the recording, exactly as releasing the finger near the button
			// does.
			listener.activity.stopRecording(listener.activity.userName, listener.activity.imei, true);
		}
	}
}

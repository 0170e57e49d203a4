/*
 * Decides whether a press-to-talk recording is sent or cancelled from how far the finger has
 * dragged upward. It only acts after RecordLongClickListener has set hasPendingRecord.
 */
package com.teldalia.kt.loc.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.teldalia.kt.loc.R;

class PressToTalkTouchListener implements View.OnTouchListener {
	final VoiceChatActivity activity;
	/**
	 * The last computed drag distance in pixels. It is reset to 0 on release so the next gesture
	 * starts clean.
	 */
	float startY;
	
	PressToTalkTouchListener(VoiceChatActivity activity) {
		this.activity = activity;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!activity.hasPendingRecord) return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (Build.VERSION.SDK_INT < 11) {
				// This is the negated touch position in the parent's coordinates. On API levels
				// below 11, View.getY is unavailable, so getTop is used instead. For example, a
				// button at y 500 with the touch at y -800 gives -(-800 + 500) = 300.
				startY = -(event.getY() + activity.talkButton.getTop());
			} else {
				startY = -(event.getY() + activity.talkButton.getY());
			}

			// A drag of more than 200 pixels above the parent's top shows the cancel state and
			// clears isRecording, which also stops the volume updates.
			if (startY > 200) {
				activity.isRecording = false;
				activity.stateImage.setBackgroundResource(R.drawable.action_move_cancel_bg);
				activity.noticeText.setText(activity.getString(R.string.text_cancel_sending_record));
			} else {
				activity.isRecording = true;
				activity.noticeText.setText(activity.getString(R.string.text_notice_sending_record));
			}
			break;
		case MotionEvent.ACTION_UP:
			activity.hasPendingRecord = false;
			// Release sends the recording only if startY is below 200. A press with no movement
			// has startY 0, so it sends.
			activity.stopRecording(activity.userName, activity.imei, startY < 200 ? true : false);
			startY = 0;
			break;
		default:
			break;
		}
		// Returning false lets the button keep its own touch handling, which includes the long
		// click that starts recording.
		return false;
	}
}

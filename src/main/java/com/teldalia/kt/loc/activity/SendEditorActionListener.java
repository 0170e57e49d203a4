/*
 * Sends typed text when the keyboard's send action fires.
 */
package com.teldalia.kt.loc.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SendEditorActionListener implements TextView.OnEditorActionListener {
	final VoiceChatActivity activity;
	
	SendEditorActionListener(VoiceChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only IME_ACTION_SEND is handled. Any other editor action, such as done or next, is
		// ignored.
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			String content = activity.inputEditText.getText().toString().trim();
			// Input that is empty or only whitespace after trimming is neither sent nor cleared.
			// The box is cleared only after a send.
			if (!TextUtils.isEmpty(content)) {
				activity.sendTextToServer(content);
				activity.inputEditText.setText("");
			}
		}
		return false;
	}
}

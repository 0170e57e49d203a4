/*
 * Sends the tapped face image into the chat as a file and closes the face panel first.
 */
package com.teldalia.kt.loc.activity;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

class FaceItemClickListener implements AdapterView.OnItemClickListener {
	final VoiceChatActivity activity;
	
	FaceItemClickListener(VoiceChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.toggleFacePanel();
		// Each adapter item on the current face page is a file path string, and the file is sent
		// with type 1.
		activity.sendSimpleFile(new File((String) activity.faceAdapters.get(activity.currentPage).getItem(position)), 1);
	}
}

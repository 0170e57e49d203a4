/*
 * Sends the read report once the database has marked a played voice message read.
 */
package com.teldalia.kt.loc.activity;

import com.teldalia.kt.loc.db.LoveAroundDataBase;

class ReadStatusCallback implements LoveAroundDataBase.InotifyDBhasChange {
	private final int position;
	final VoicePlayCallback activity;
	
	ReadStatusCallback(VoicePlayCallback activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void err(int... resultCode) {
		
	}

	@Override
	public void onChange(Object... obj) {
		// Unlike the photo and location callbacks, this one does not refresh the adapter.
		// VoicePlayCallback refreshes the list itself.
		activity.activity.sendReadReport(activity.activity.chatList.get(position).getSourceID());
	}
}

/*
 * Sends the read report after the database has marked a location message read, then refreshes the
 * list.
 */
package com.teldalia.kt.loc.activity;

import com.teldalia.kt.loc.db.LoveAroundDataBase;

class ReadLocationCallback implements LoveAroundDataBase.InotifyDBhasChange {
	private final int position;
	final ItemClickListener listener;
	
	ReadLocationCallback(ItemClickListener listener, int position) {
		this.listener = listener;
		this.position = position;
	}

	@Override
	public void err(int... resultCode) {
		
	}

	@Override
	public void onChange(Object... obj) {
		// The position was captured at click time, so it must still point at the same row when
		// this runs. A database error does nothing, and hasRead stays 1 in memory.
		listener.activity.sendReadReport(listener.activity.chatList.get(position).getSourceID());
		listener.activity.chatAdapter.notifyDataSetChanged();
	}
}

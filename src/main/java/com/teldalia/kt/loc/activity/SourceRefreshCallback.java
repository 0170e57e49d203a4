/*
 * Sends a read report for a bean once the database confirms a change.
 */
package com.teldalia.kt.loc.activity;

import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.db.LoveAroundDataBase;

class SourceRefreshCallback implements LoveAroundDataBase.InotifyDBhasChange {
	private final ChatBean bean;
	final VoiceChatActivity activity;
	
	SourceRefreshCallback(VoiceChatActivity activity, ChatBean bean) {
		this.activity = activity;
		this.bean = bean;
	}

	@Override
	public void err(int... resultCode) {
		
	}

	@Override
	public void onChange(Object... obj) {
		// Only the bean's source id is needed. A database error sends nothing.
		activity.sendReadReport(bean.getSourceID());
	}
}

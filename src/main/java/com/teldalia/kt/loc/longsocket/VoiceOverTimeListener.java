/*
 * Listener created by VoiceDelayChange. Once the send-state update reports a change, it broadcasts
 * a voice timeout with the message's IMEI and its id as a string; error reports are ignored.
 */
package com.teldalia.kt.loc.longsocket;

import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.utils.SendBroadcasts;

class VoiceOverTimeListener implements LoveAroundDataBase.InotifyDBhasChange {
	final VoiceDelayChange owner;
	private final ChatBean vph;

	VoiceOverTimeListener(VoiceDelayChange owner, ChatBean vph) {
		this.owner = owner;
		this.vph = vph;
	}

	@Override
	public void err(int... is) {

	}

	@Override
	public void onChange(Object... onNext) {
		SendBroadcasts.sendVoiceOverTime(SocketManager.context, vph.getImei(), String.valueOf(vph.getId()));
	}

}

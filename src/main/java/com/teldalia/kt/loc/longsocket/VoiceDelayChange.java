/*
 * Delay callback for one voice message. It sets the message's send state to 1 in
 * LoveAroundDataBase by IMEI and id, and a VoiceOverTimeListener then broadcasts the timeout once
 * the update reports a change.
 */
package com.teldalia.kt.loc.longsocket;

import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.utils.Utils;

class VoiceDelayChange implements IDelayChange {
	private final ChatBean vph;

	VoiceDelayChange(ChatBean vph) {
		this.vph = vph;
	}

	@Override
	public void onDelay() {
		LoveAroundDataBase.getInstance(SocketManager.context)
				.updateSendState(Utils.getStringSharedPreferences(SocketManager.context, "key_nameex", SocketManager.loginMethod),
				vph.getImei(), String.valueOf(vph.getId()), 1, new VoiceOverTimeListener(this, vph));
	}
}

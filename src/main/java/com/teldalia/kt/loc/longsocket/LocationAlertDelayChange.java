/*
 * Delay callback that sends the location-alert-delay broadcast action through
 * SocketManager.context.
 */
package com.teldalia.kt.loc.longsocket;

import com.teldalia.kt.utils.SendBroadcasts;

class LocationAlertDelayChange implements IDelayChange{

	@Override
	public void onDelay() {
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.newlocalertdelay", SocketManager.context);
	}

}

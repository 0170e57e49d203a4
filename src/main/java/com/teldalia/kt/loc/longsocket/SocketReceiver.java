package com.teldalia.kt.loc.longsocket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Target of the 15-minute alarm and of connectivity changes; SocketUtils decides what to do.
 */
public class SocketReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SocketUtils.onReceive(context, intent);
	}
}

/*
 * Runnable that waits 500 ms, resets the SDK state and then reports a kicked-offline session with
 * the given message. The broadcast is always sent, and when LoveAroundService.isActivityPager is
 * false a notification is posted first.
 */
package com.teldalia.kt.loc.longsocket;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.service.LoveAroundService;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.NotifiMessage;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * KOT线程
 */
class KotOfflineTask implements Runnable {
	final SocketManager manager;
    private final String message;

    KotOfflineTask(SocketManager m, String message) {
		this.manager = m;
        this.message = message;
	}
	
	@Override
	public void run() {
		try {
			// An interrupt during this pause skips the reset and both reports.
			Thread.sleep(500);
			LoveSdk.getLoveSdk().resetState();
			//发广播
			if(LoveAroundService.isActivityPager){//判断是否有任意执行的activity
				Log.e("SocketManager", "踢掉发广播");
				SendBroadcasts.sendSocketKot(SocketManager.context,message);
			}else{
				Log.e("SocketManager", "踢掉发通知,notification");
				NotifiMessage.notifyKotOffLine(SocketManager.context);
				SendBroadcasts.sendSocketKot(SocketManager.context,message);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}	
	}
}

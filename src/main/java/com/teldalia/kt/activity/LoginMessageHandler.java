/*
 * Handler for LoginActivity that runs a two-step reconnect: 1001 stops the long-connection service
 * and queues 1002 one second later, and 1002 calls connectSocket with SocketManager.loginMethod.
 */
package com.teldalia.kt.activity;

import android.os.Handler;
import android.os.Message;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;

class LoginMessageHandler extends Handler {

    final LoginActivity activity;

    LoginMessageHandler(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1001:
				// 未连接时先停止长连接服务，稍后重连
				if (!SocketManager.isConnected.get()) {
					SocketUtils.stopSocketService(activity.getApplicationContext());
					activity.handler.sendEmptyMessageDelayed(1002,
							1000L);
				}
                break;
            case 1002:
				// The connection is checked again because it may have come up during the
				// one-second delay, and a second connect would then be redundant.
				if (!SocketManager.isConnected.get()) {
					LoveSdk.getLoveSdk().connectSocket("",
							SocketManager.loginMethod);
				}
				break;
            default:
                break;
        }
    }

}

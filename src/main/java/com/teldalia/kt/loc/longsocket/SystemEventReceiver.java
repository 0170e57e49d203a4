package com.teldalia.kt.loc.longsocket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teldalia.kt.utils.Log;

/**
 * 监听系统对话框关闭与蓝牙事件. Only logs; the screens' own receivers act on these events.
 */
class SystemEventReceiver extends BroadcastReceiver {
	final SocketManager manager;

	SystemEventReceiver(SocketManager m) {
		this.manager = m;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(SocketManager.TAG, "system event: " + intent.getAction());
	}
}

/*
 * Receiver that SocketService registers for its custom connectivity action; each broadcast it gets
 * is only logged under the service's tag, and the connection is not changed.
 */
package com.teldalia.kt.loc.longsocket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teldalia.kt.utils.Log;

class SocketServiceReceiver extends BroadcastReceiver {
    final SocketService service;

    SocketServiceReceiver(SocketService s) {
        this.service = s;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(service.logTag, "收到广播");
    }
}

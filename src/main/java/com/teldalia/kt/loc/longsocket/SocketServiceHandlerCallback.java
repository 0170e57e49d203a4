/*
 * Callback for SocketService's handler: handleMessage consumes every message by returning true and
 * takes no other action.
 */
package com.teldalia.kt.loc.longsocket;

import android.os.Handler;
import android.os.Message;

class SocketServiceHandlerCallback implements Handler.Callback {
    final SocketService service;

    SocketServiceHandlerCallback(SocketService s) {
        this.service = s;
    }

    @Override
    public boolean handleMessage(Message message) {
        return true;
    }
}

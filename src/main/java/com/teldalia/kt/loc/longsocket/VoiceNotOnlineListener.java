/*
 * Database listener that, once an update reports a change, sends the voice not-online broadcast
 * for the stored IMEI and user id; error reports are ignored.
 */
package com.teldalia.kt.loc.longsocket;

import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.utils.SendBroadcasts;

class VoiceNotOnlineListener implements LoveAroundDataBase.InotifyDBhasChange {
    final SocketManager manager;
    private final String imei;
    private final String userId;

    VoiceNotOnlineListener(SocketManager m, String imei, String userId) {
        this.manager = m;
        this.imei = imei;
        this.userId = userId;
    }

    @Override
    public void err(int... is) {

    }

    @Override
    public void onChange(Object... onNext) {
        SendBroadcasts.sendVoiceNotOnLine(SocketManager.context, imei, userId);
    }

}

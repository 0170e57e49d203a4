/*
 * Callback passed to the chat database save: on a change notice it queues the voice record packet
 * with the copied file on the socket, while error notices are ignored.
 */
package com.teldalia.kt;

import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;

import java.io.File;

class VoiceRecordCallback implements LoveAroundDataBase.InotifyDBhasChange{
    final LoveAroundSDK sdk;

    private final ChatBean bean;
    private final File file;

    VoiceRecordCallback(LoveAroundSDK sdk, ChatBean chatBean, File destFile) {
        this.sdk = sdk;
        bean = chatBean;
        file = destFile;
    }

    @Override
    public void onChange(Object... params) {
        SocketManager.addRecordPacket(bean, file, bean.getRecordeTimeInt());
    }

    @Override
    public void err(int... tips) {

    }
}

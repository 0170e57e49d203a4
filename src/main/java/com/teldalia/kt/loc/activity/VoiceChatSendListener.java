/*
 * Sends a recorded voice message when the database reports a change. It queues the recording
 * packet with its length, sets the chat item at the dialog's position to send state 0 and
 * refreshes the list. Errors are ignored, so the item's state is left unchanged.
 */
package com.teldalia.kt.loc.activity;

import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;

import java.io.File;

class VoiceChatSendListener implements LoveAroundDataBase.InotifyDBhasChange {
    private final ChatBean chatBean;
    private final File recordFile;
    final VoiceChatActivity.ChatItemDialog holder;

    VoiceChatSendListener(VoiceChatActivity.ChatItemDialog holder, ChatBean chatBean, File recordFile) {
        this.holder = holder;
        this.chatBean = chatBean;
        this.recordFile = recordFile;
    }

    @Override
    public void onChange(Object... params) {
        SocketManager.addRecordPacket(chatBean, recordFile, chatBean.getRecordeTime());
        holder.activity.chatList.get(holder.position).setSendState(0);
        holder.activity.chatAdapter.notifyDataSetChanged();
    }

    @Override
    public void err(int... params) {

    }
}

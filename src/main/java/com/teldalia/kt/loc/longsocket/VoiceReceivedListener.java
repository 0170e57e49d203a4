/*
 * Listener run after the database records a received voice message. It removes the device's entry
 * from SocketManager.FACTORY_VOICE, broadcasts the ChatBean and posts a notification unless the
 * voice chat activity is on top while isActivityPager is set. When Utils.IS_SDK is true, it also
 * passes the message to the SDK.
 */
package com.teldalia.kt.loc.longsocket;

import com.teldalia.kt.LoveAroundSDK;
import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.data.RecordVoice;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.service.LoveAroundService;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.NotifiMessage;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;

class VoiceReceivedListener implements LoveAroundDataBase.InotifyDBhasChange {
    final SocketManager manager;
    private final String imei;
    private final ChatBean vph;
    private final RecordVoice rv;

    VoiceReceivedListener(SocketManager m, String imei, ChatBean vph, RecordVoice rv) {
        this.manager = m;
        this.imei = imei;
        this.vph = vph;
        this.rv = rv;
    }

    @Override
    public void err(int... is) {

    }

    @Override
    public void onChange(Object... onNext) {
        SocketManager.FACTORY_VOICE.remove("R" + imei);
        SendBroadcasts.receiverVoiceOk(SocketManager.context, vph);
        if (!ActivityTaskUtil.isTopActivity(SocketManager.context, ActivityTaskUtil.ACTIVITY_TASK_VOICE_CHAT)||!LoveAroundService.isActivityPager) {
            // 在语音聊天中不弹出通知
            String title = rv.getTarget();
            // The id is the last four characters of the target parsed as an int, so a target
            // ending in "0042" gives 42; a target shorter than four characters, or one ending in
            // non-digits, throws.
            int notifyId = Integer.parseInt(title.substring(title.length() - 4, title.length()));
            NotifiMessage.notifyVoice(SocketManager.context, notifyId, title);
        }
        if (Utils.IS_SDK) {
            LoveAroundSDK.getSdk().sendNewVoiceMsgToSDK(vph);
        }
    }

}

/*
 * Receives a voice message pushed by the server: decodeArgs parses a JSON body into para, and
 * respond writes the binary payload to an .amr file and records a ChatBean in the database. Once
 * saved, it broadcasts the chat entry and may raise a notification. Pushes whose imei is null or
 * has no known wearer name go straight to Packet's default response without saving.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;
import android.util.Log;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.data.response.AudioMsgResponseData;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.FileUtils;
import com.teldalia.kt.utils.NotifiMessage;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

/**
 * 服务器推送语音给APP
 */
public class AudioMsgPush extends Packet {

    public static final String CMD = "PAU";

    /**
     * Filled from the parsed body's para field; respond reads imei, playTime and audioID from it.
     */
    AudioMsgResponseData para;

    public AudioMsgPush() {
        super(0x2355, CMD);//语音推送
    }

    protected void decodeArgs(String para) {
        Gson gson = new Gson();
        try {
            // The body is parsed into a fresh instance of this class, so the JSON must hold a para
            // object; on failure para keeps its prior value.
            AudioMsgPush info = gson.fromJson(para, AudioMsgPush.class);
            status = info.para.status;
            this.para = info.para;
        } catch (Exception ex) {
            Log.e(CMD, "Failed to decode audio push body", ex);
        }
    }

    @Override
    protected Packet dup() {
        return this;
    }

    public Packet respond(SocketManager mgr) {
        try {
            // payload comes from Packet; without one nothing is stored.
            if (payload != null) {
                if (para.imei == null || TextUtils.isEmpty(LoveSdk.getLoveSdk().getNameByImei(para.imei))) {
                    return super.respond(mgr);
                }
                // The current time in milliseconds names the file and timestamps the ChatBean, so
                // 1234 gives 1234.amr.
                long longtime = System.currentTimeMillis();
                // The folder under AMR_PATH is named from the key_nameex preference for the
                // current login method, not from the pushed imei.
                String wearName = Utils.getStringSharedPreferences(SocketManager.context, "key_nameex", SocketManager.loginMethod);

                FileUtils.byte2File(payload, Utils.AMR_PATH + wearName, longtime + ".amr");
                // playTime is scaled by 1000, so 3 becomes 3000; zero or negative values fall back
                // to 1000.
                final ChatBean chatBean = new ChatBean(0, para.imei, wearName, 0, para.playTime > 0 ? para.playTime * 1000 : 1000, longtime, 0, para.audioID);
                LoveAroundDataBase.getInstance(SocketManager.context).saveChatBean(SocketManager.context, chatBean, new LoveAroundDataBase.InotifyDBhasChange() {
                    @Override
                    public void onChange(Object... objs) {
                        SendBroadcasts.receiverVoiceOk(SocketManager.context, chatBean);
                        // The notification id is the last four characters of the imei parsed as an
                        // integer, so an imei ending in 0123 gives 123; it is shown only when the
                        // voice chat screen is not on top.
                        if (!ActivityTaskUtil.isTopActivity(SocketManager.context, ActivityTaskUtil.ACTIVITY_TASK_VOICE_CHAT))
                            NotifiMessage.notifyVoice(SocketManager.context, Integer.parseInt(para.imei.substring(para.imei.length() - 4, para.imei.length())), para.imei);
                    }

                    @Override
                    public void err(int... arg) {
                    }
                });
            }
        } catch (Exception e) {
            Log.e(CMD, "Failed to save pushed audio", e);
        }
        // Reached even when saving fails, since exceptions above are caught and logged.
        return super.respond(mgr);
    }
}

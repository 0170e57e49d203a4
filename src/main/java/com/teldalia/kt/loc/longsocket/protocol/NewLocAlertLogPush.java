/*
 * Handles a pushed alert-log message for a device. decodeArgs wraps the JSON array argument as
 * {"data": ...} so Gson can fill this class's data list, then takes the first entry's imei and
 * builds the display text from its content and time. That entry is appended to LoveSdk's alert-log
 * list for the imei, unless an entry with the same code and subcode is already stored. respond
 * then always broadcasts the text, and if it is non-empty either sends a second broadcast or posts
 * a system notification, depending on LoveAroundService.isActivityPager.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.LocAlertLogData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.service.LoveAroundService;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.NotifiMessage;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 最新消息推送
 */
public class NewLocAlertLogPush extends Packet {

    public static final String CMD = "P_HS";

    private String imei;
    private String msg;
    public List<LocAlertLogData> data;
    private String jsonData;


    public NewLocAlertLogPush() {
        super(9078, CMD);
    }

    public NewLocAlertLogPush(String deviceID, String imei, int requestType,
                          String updateTime) {
        super(9078, CMD);
    }

    @Override
    protected void decodeArgs(String[] args, int idx, int endidx) {
        super.decodeArgs(args, idx, endidx);
        try{
            Gson gson = new Gson();
            jsonData = args[idx++];
            // Wrapping the raw array this way lets Gson map it onto the public data field of a
            // throwaway instance of this same class.
            jsonData = "{\"data\":" + jsonData + "}";
            NewLocAlertLogPush res = gson.fromJson(jsonData,NewLocAlertLogPush.class);
            data = res.data;
            if(res == null || data ==  null || data.size() <= 0)return;
            imei = data.get(0).imei;
            // A tldTime that contains a colon is used as is. Otherwise characters 8 to 11 become
            // hour and minute, so a value whose characters 8 to 11 are "1230" shows as "12:30". A
            // tldTime shorter than 12 characters throws here, which leaves msg unset.
            msg = data.get(0).content + "  " + (data.get(0).tldTime.contains(":") ?
                    data.get(0).tldTime :
                    data.get(0).tldTime.substring(8, 10) + ":" + data.get(0).tldTime.substring(10, 12));
            List<LocAlertLogData> alertLogDataList = new ArrayList<LocAlertLogData>();
            alertLogDataList.clear();
            List<LocAlertLogData> temp = LoveSdk.getLoveSdk().getAlertLogs(imei);
            if(temp != null && temp.size() > 0){
                for(LocAlertLogData alertLogData : temp){
                    // Only the code and subcode are compared, not the time or content. On a match
                    // the stored list is left unchanged, but imei and msg are already set, so
                    // respond still broadcasts and notifies.
                    if(alertLogData.alertMsgCode == data.get(0).alertMsgCode
                            && alertLogData.alertMsgSubcode == data.get(0).alertMsgSubcode)//若相同则返回。
                        return;
                }
                // 追加到已有的消息列表中
                alertLogDataList = temp;
            }else{
                alertLogDataList.clear();
            }
            // When LoveSdk returned a non-empty list, the new entry is appended to that same list
            // object; otherwise it goes into a fresh list.
            alertLogDataList.add(new LocAlertLogData(imei, data.get(0).tldTime, data.get(0).content,
                    data.get(0).alertMsgCode, data.get(0).alertMsgSubcode));
            LoveSdk.getLoveSdk().alertLogs.put(imei, alertLogDataList);
        }catch(Exception e){
            // Any failure is only logged under the command name, including a missing argument, bad
            // JSON or a short tldTime. Fields assigned before the failure keep their values.
            Log.i(CMD, CMD);
        }
    }

    @Override
    protected Packet dup() {
        // Returns this instance rather than a copy, so decoded fields stay shared with the caller.
        return this;
    }

    @Override
    public Packet respond(SocketManager sm) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.localertupdateloc", SocketManager.context, msg, "", imei);
        // msg stays null when decoding stopped early, for example on an empty list or a parse
        // error. In that case only the first broadcast goes out.
        if(!TextUtils.isEmpty(msg)){
            //如果定位头像界面不可见，则发送系统通知，否则直接促使刷新
            if (LoveAroundService.isActivityPager) {
                SendBroadcasts.sendBoastcasts("com.teldalia.kt.newlocalertlogpush", SocketManager.context, msg, "", imei);
            } else {
                // 表示系统不在前台，或者不在定位安防，首页的时候。这时可提示，详情可进入前台显示。
                NotifiMessage.notifyNewLocAlert(SocketManager.context, "", msg);
            }
        }

        return super.respond(sm);
    }
}

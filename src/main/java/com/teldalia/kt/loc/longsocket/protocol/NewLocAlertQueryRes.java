/*
 * Decodes the query reply that carries, for each device, its location entries, time periods, alert
 * logs and a push flag. These are stored in LoveSdk maps keyed by imei. respond then calls
 * pollDelayBean("10001") on SocketManager and broadcasts the status.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.NewLocalertData;
import com.teldalia.kt.loc.data.NewLocalertTimeData;
import com.teldalia.kt.loc.data.response.NewLocAlertResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

import java.util.List;

/**
 * 获取到推送信息： 位置信息，时间段信息，最新消息，消息推送类型
 */
public class NewLocAlertQueryRes extends Packet {

    public static final String CMD = "R_Q_LOCATION_DATA";

    private String msg;

    public String imei;

    private String jsonID;

    private String jsonData;

    public List<NewLocAlertResponseData> data;

    public List<NewLocalertData> locationInfos;

    public List<NewLocalertTimeData> locationTimes;


    public NewLocAlertQueryRes() {
        super(9071, CMD);
    }

    @Override
    protected void decodeArgs(String[] args, int idx, int endidx) {
        super.decodeArgs(args, idx, endidx);
        // These three reads sit outside the try, so an args array that is too short throws out of
        // decodeArgs instead of being logged.
        status = args[idx++];
        jsonID = args[idx++];
        jsonData = args[idx++];
        // Wrapping the array as {"data": ...} lets Gson fill the data field of a throwaway
        // instance of this class.
        jsonData = "{\"data\":" + jsonData + "}";
        Gson gson = new Gson();
        try {
            NewLocAlertQueryRes res = gson.fromJson(jsonData,NewLocAlertQueryRes.class);
            data = res.data;

            if (data != null && data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    // put replaces any lists already stored for the same imei, and a null list
                    // from the reply is stored as null.
                    LoveSdk.getLoveSdk().localertData.put(data.get(i).imei, data.get(i).locationInfos);
                    LoveSdk.getLoveSdk().localertTimeData.put(data.get(i).imei, data.get(i).locationTimes);
                    LoveSdk.getLoveSdk().alertLogs.put(data.get(i).imei, data.get(i).alertLogs);
                    // loginFlag is a single value, so when the reply holds several devices, the
                    // last entry's flag is the one kept.
                    LoveSdk.getLoveSdk().loginFlag = data.get(i).pushNewHomeSchool;
                    LoveSdk.getLoveSdk().saveAlertLogTypes(data.get(i).imei);
                }
            }
        } catch (Exception e) {
            Log.e("SocketManager", e.toString());
        }
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public Packet respond(SocketManager sm) {
        sm.pollDelayBean("10001");
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.newlocalertquery", SocketManager.context, status, msg);
        return super.respond(sm);
    }
}

/*
 * Raises an alert pushed by the server. decodeArgs parses a JSON body into OperationResponseData,
 * and respond turns it into either an in-app broadcast or a system notification. Nothing is raised
 * unless the device named by the parsed imei has at least one alert area stored in LoveSdk. The
 * first area's name is used as the fallback text.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.AlertArea;
import com.teldalia.kt.loc.data.response.OperationResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.service.LoveAroundService;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.NotifiMessage;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

import java.util.List;

/**
 * 操作反馈推送接口
 */
public class OperationPush extends Packet {

    public static final String CMD = "P_ALERT_MSG";

    private OperationResponseData para;

    public OperationPush() {
        super(9014, CMD);
    }

    @Override
    protected void decodeArgs(String[] data, int index, int end) {
        super.decodeArgs(data, index, end);


        try {
            // The field at index is skipped and the one after it holds the JSON. Any failure, such
            // as a missing field or malformed JSON, is swallowed and leaves para null, so respond
            // then raises nothing.
            String jsondata = data[index + 1].trim();
            jsondata = jsondata.trim();
            Gson gson = new Gson();
            para = gson.fromJson(jsondata, OperationResponseData.class);
        }catch (Exception e){

        }
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public Packet respond(SocketManager cmdWorker) {
        String title = "";
        if(para!=null) {
            String wearerName = LoveSdk.getLoveSdk().getWearerNameByImei(para.imei);
            title = "";
            List<AlertArea> areates = LoveSdk.getLoveSdk().trackerData.getAlertAreas(LoveSdk.getLoveSdk().getIdByImei
                    (para.imei));
            if(areates!=null && areates.size()>0) {
                title = title + areates.get(0).name;
                // When the activity flag is set the alert goes out as a broadcast, otherwise as a
                // notification. In both branches a server-side alarm shows the server's content
                // text and any other alarm shows the area name.
                if(LoveAroundService.isActivityPager) {
                    if(FunUtils.isAlarmByServer(para.imei)) {
                        SendBroadcasts.sendWarnOutOfArea(SocketManager.context, para.imei, para.content);
                    }else {
                        SendBroadcasts.sendWarnOutOfArea(SocketManager.context, para.imei, title);
                    }
                }else {
                    if(FunUtils.isAlarmByServer(para.imei)) {
                        NotifiMessage.notifiOutOfArea(SocketManager.context, para.imei, "", para.content);
                    }else {
                        NotifiMessage.notifiOutOfArea(SocketManager.context, para.imei, wearerName,
                                title);
                    }
                }
            }
        }
        return super.respond(cmdWorker);
    }
}

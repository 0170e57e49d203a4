/*
 * Handles the server's answer to a work-mode change. The arguments are code and a time id,
 * followed either by the updated work mode as JSON plus an optional message (when code is "0") or
 * by just a message. On success the fields present are turned into wearer parameters and stored
 * through trackerData, along with the interval range. respond broadcasts the code and message in
 * either case.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.TrackerWorkMode;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改在线关爱模式的结果
 */
public class TrackerWorkModeHVSetRes extends Packet {
    public static final String CMD = "R_S_WORK_MODE_HV";
    private String message;
    private String timeId;
    private String code;
    private String msg;

    public TrackerWorkModeHVSetRes() {
        super(CMD);
    }

    @Override
    protected void decodeArgs(String args[], int i, int n) {
        super.decodeArgs(args, i, n);
        code = args[i++];
        timeId = args[i++];
        try {

            if ("0".equals(code)) {
                message = args[i++];
                // The trailing message is optional on success; an empty string is used when args
                // ends here.
                if (args.length > i) {
                    msg = args[i++];
                } else {
                    msg = "";
                }
                Gson gson = new Gson();
                TrackerWorkMode twm = gson.fromJson(message, TrackerWorkMode.class);
                List<WearerPara> para = new ArrayList<WearerPara>();
                // Only non-empty fields are added to the list passed to setWearerSets.
                if(!TextUtils.isEmpty(twm.mode)){
                    para.add(new WearerPara(twm.getImei(), "locMode", twm.mode, -1));
                }
                if(!TextUtils.isEmpty(twm.interval)){
                    // Seconds become whole minutes with no lower limit, unlike the pushes: "120"
                    // gives "2", "90" gives "1"; a non-numeric value throws and the outer catch
                    // skips every remaining step.
                    String textInterval=String.valueOf((Integer.parseInt(twm.interval)/60));
                    para.add(new WearerPara(twm.getImei(), "locInterval", textInterval, -1));
                }
                if(!TextUtils.isEmpty(twm.sleepStartTime)){
                    //智能省电
                    para.add(new WearerPara(twm.getImei(), "sleepPeriod", twm.sleepStartTime+ twm.sleepEndTime, twm.sleepEnabled?1:0));
                }
                
                // locSwh is always added, taking "0" when intervalEnabled is false.
                para.add(new WearerPara(twm.getImei(), "locSwh", twm.intervalEnabled?"1":"0", -1));

                //追踪设置 定时定位设置
                LoveSdk.getLoveSdk().trackerData.mLocPeriodMaps.put(twm.imei, twm.intervalRange);

                LoveSdk.getLoveSdk().trackerData.setWearerSets(twm.getImei(), para);
            } else {
                msg = args[i++];
            }

        } catch (Exception e) {
        }
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public Packet respond(SocketManager sm) {

        if ("0".equals(code)) {

        }
        // code and msg are broadcast whether the change succeeded or not; msg stays null if it
        // could not be read.
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.wearerworkmodeset",
                SocketManager.context, code, msg);
        return super.respond(sm);

    }
}

/*
 * Decodes the reply to a work-mode set command from a split field array and, on success code "0",
 * turns its JSON payload into device parameter entries stored in the SDK's tracker data. It then
 * broadcasts the code and message. decodeArgs must run before respond, because respond reads the
 * code, message and msg fields that decoding fills.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.TrackerWorkMode;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TrackerWorkModeSetRes extends Packet {

    public static final String CMD = "R_S_WORK_MODE";
    private String timeId;
    private String msg;
    private String code;
    private String message;

    public TrackerWorkModeSetRes(){
        super(CMD);
    }

    @Override
    protected void decodeArgs(String[] parts, int c, int e) {
        super.decodeArgs(parts, c, e);
        // The field order is code, then timeId. On success a JSON message and an optional msg
        // follow; on failure only msg follows. For example, fields "0", "t1", "{...}" leave msg as
        // "".
        code = parts[c++];
        timeId = parts[c++];
        if("0".equals(code)){
            message = parts[c++];
            if(parts.length > c){
                msg = parts[c++];
            }else{
                msg = "";
            }
        }else {
            msg = parts[c++];
        }
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public Packet respond(SocketManager sm) {
        if("0".equals(code)){
            JSONObject json;
            try {
                // If the JSON is malformed, the code and msg are still broadcast, but nothing is
                // stored.
                json = new JSONObject(message);
            } catch (Exception e) {
                e.printStackTrace();
                SendBroadcasts.sendBoastcasts("com.teldalia.kt.wearerworkmodeset", SocketManager.context, code, msg);
                return super.respond(sm);
            }
            TrackerWorkMode workMode = TrackerWorkMode.getInstance(json);
            List<WearerPara> mWearerParas = new ArrayList<>();
            if(!TextUtils.isEmpty(workMode.getMode())) {
                mWearerParas.add(new WearerPara(workMode.getImei(),"locMode", workMode.getMode(), -1));
            }
            if(!TextUtils.isEmpty(workMode.getInterval())) {
                // The interval is integer-divided by 60, so "90" becomes "1" and "59" becomes "0".
                // A non-numeric interval throws NumberFormatException out of respond.
                mWearerParas.add(new WearerPara(workMode.getImei(),"locInterval", String.valueOf(Integer.parseInt(workMode.getInterval())/60), -1));
            }
            if(!TextUtils.isEmpty(workMode.getStartTime())) {
                // The start and end times are joined with no separator. The enabled flag is 1 or 0
                // from getSleepEnable, while the other entries use -1.
                mWearerParas.add(new WearerPara(workMode.getImei(),"sleepPeriod",
                    workMode.getStartTime()+workMode.getEndTime(),workMode.getSleepEnable()?1:0));
            }
            // The list can be empty if the mode, interval and start time are all blank.
            LoveSdk.getLoveSdk().trackerData.setWearerSets(workMode.getImei(), mWearerParas);
        }
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.wearerworkmodeset", SocketManager.context, code, msg);
        return super.respond(sm);
    }
}

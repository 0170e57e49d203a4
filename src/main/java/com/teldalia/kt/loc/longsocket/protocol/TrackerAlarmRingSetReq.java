/*
 * Builds the alarm set request 9085 (S_ALARM_RING) as {"imei":...,"alarms":[...]} placed after the
 * packet number. The alarms are serialised by Gson and then re-parsed into a JSONArray, so they
 * nest as a real array rather than a quoted string.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.AlarmRing;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闹钟设置
 */
public class TrackerAlarmRingSetReq extends Packet {

    public static final String CMD = "S_ALARM_RING";

    private String imei;
    private List<AlarmRing> alarms;

    public TrackerAlarmRingSetReq() {
        super(9085, CMD);
    }

    public TrackerAlarmRingSetReq(String imei, List<AlarmRing> alarms) {
        super(9085, CMD);
        this.imei = imei;
        this.alarms = alarms;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("imei", imei);
            // A null alarm list makes Gson return "null". JSONArray rejects that with a
            // JSONException, which is caught, leaving only "imei" in the object.
            obj.put("alarms", new JSONArray(new Gson().toJson(alarms)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.format("&%s&%s", 9085, obj);
    }
}

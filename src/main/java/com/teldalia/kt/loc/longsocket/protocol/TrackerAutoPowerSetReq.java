/*
 * Builds the auto-power set request 9089 (S_AUTO_POWER). It copies five fields of the stored
 * AutoPowerResponseData into one JSON object placed after the packet number. data has to be
 * supplied through the second constructor. With the no-arg constructor, data is null and
 * encodeArgs throws a NullPointerException, which the JSONException handler does not catch.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.AutoPowerResponseData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定时开关机设置
 */
public class TrackerAutoPowerSetReq extends Packet {

    public static final String CMD = "S_AUTO_POWER";

    private AutoPowerResponseData data;

    public TrackerAutoPowerSetReq() {
        super(9089, CMD);
    }

    public TrackerAutoPowerSetReq(AutoPowerResponseData data) {
        super(9089, CMD);
        this.data = data;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        JSONObject obj = new JSONObject();
        try {
            // org.json drops a key whose value is null, so unset object fields are omitted from
            // the sent JSON.
            obj.put("imei", data.imei);
            obj.put("enable", data.enable);
            obj.put("week", data.week);
            obj.put("bootTime", data.bootTime);
            obj.put("shutdownTime", data.shutdownTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For example "&9089&{\"imei\":\"...\",\"enable\":...,\"week\":...,...}".
        return String.format("&%s&%s", 9089, obj);
    }
}

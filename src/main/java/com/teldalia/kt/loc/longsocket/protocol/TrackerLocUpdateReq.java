/*
 * Uploads a watch position worked out on the phone with command 9047. Unlike the '&'-joined
 * requests, encodeArgs returns a whole JSON object: the inherited id, cmd and memberID, the server
 * version from LoveSdk under versionData, and the imei, coordinates and locType under para.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传手机定位得到的手表位置
 */
public class TrackerLocUpdateReq extends Packet {

    public static final String CMD = "U_TRACKER_LOCATION";

    private String imei;
    private double lon;
    private double lat;
    private int locType;

    public TrackerLocUpdateReq() {
        super(9047, CMD);
    }

    public TrackerLocUpdateReq(String imei, double lon, double lat, int locType) {
        super(9047, CMD);
        this.imei = imei;
        this.lon = lon;
        this.lat = lat;
        this.locType = locType;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        JSONObject cmdBody = new JSONObject();
        try {
            cmdBody.put("id", id);
            cmdBody.put("cmd", cmd);
            cmdBody.put("memberID", memberID);

            JSONObject versionObj = new JSONObject();
            versionObj.put("versionServer", LoveSdk.getLoveSdk().getVersionServer());
            cmdBody.put("versionData", versionObj);

            JSONObject paraObj = new JSONObject();
            paraObj.put("imei", imei);
            // org.json rejects a NaN or infinite double with a JSONException; the empty catch then
            // returns the object with only the keys put before the failure, so para is missing.
            paraObj.put("lon", lon);
            paraObj.put("lat", lat);
            paraObj.put("locType", locType);
            cmdBody.put("para", paraObj);
        } catch (JSONException e) {
        }
        return cmdBody.toString();
    }
}

/*
 * Builds request 9083 (C_TELLER_MEMBER) to add a story contact. The values given to the full
 * constructor are packed into one JSON object with keys imei, uuid, lat, lon, name, phone and
 * profileUrl, placed after the packet number.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加故事联系人
 */
public class StoryTellerMemberReq extends Packet {

    public static final String CMD = "C_TELLER_MEMBER";

    private String imei;
    private String uuid;
    private double lat;
    private double lon;
    private String name;
    private String phoneNum;
    private String profileUrl;

    public StoryTellerMemberReq() {
        super(9083, CMD);
    }

    public StoryTellerMemberReq(String imei, String uuid, double lat, double lon, String name, String phoneNum, String profileUrl) {
        super(9083, CMD);
        this.imei = imei;
        this.uuid = uuid;
        this.lat = lat;
        this.lon = lon;
        this.name = name;
        this.phoneNum = phoneNum;
        this.profileUrl = profileUrl;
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
            obj.put("uuid", uuid);
            // org.json rejects NaN or infinite doubles with a JSONException. That is caught, and
            // every key after the failing one is left out.
            obj.put("lat", lat);
            obj.put("lon", lon);
            // org.json drops a key whose value is null, so a null name or other string field is
            // simply absent.
            obj.put("name", name);
            // phoneNum is sent under the key "phone".
            obj.put("phone", phoneNum);
            obj.put("profileUrl", profileUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For example "&9083&{\"imei\":\"...\",\"lat\":1.5,...}".
        return String.format("&%s&%s", 9083, obj);
    }
}

/*
 * Builds the JSON request that turns one alert area on or off for a wearer. It uses the shared
 * layout: Packet's id, cmd and memberID at the top and the server version under versionData.
 * wearerId, the area id and the enabled flag go under para.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 防区开关请求; reply R_ENABLE_ALERT_AREA.
 */
public class AlertAreaEnableSetReq extends Packet {

    public static final String CMD = "ENABLE_ALERT_AREA";

    private String wearerId;
    private String areaId;
    /**
     * A primitive, so the no-argument form sends enabled false, while the null wearerId and areaId
     * are dropped by put.
     */
    private boolean enabled;

    public AlertAreaEnableSetReq() {
        // The type is written in decimal here; 9024 equals 0x2340.
        super(9024, CMD);
    }

    public AlertAreaEnableSetReq(String wearerId, String areaId, boolean enabled) {
        super(9024, CMD);
        this.wearerId = wearerId;
        this.areaId = areaId;
        this.enabled = enabled;
    }

    @Override
    protected Packet dup() {
        // Returns this same instance instead of a copy.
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

            JSONObject para = new JSONObject();
            para.put("wearerId", wearerId);
            // The area id is sent under para.id, next to wearerId.
            para.put("id", areaId);
            // Sent as a JSON boolean, true or false, not as 1 or 0.
            para.put("enabled", enabled);
            cmdBody.put("para", para);
        } catch (JSONException e) {
        }
        return cmdBody.toString();
    }
}

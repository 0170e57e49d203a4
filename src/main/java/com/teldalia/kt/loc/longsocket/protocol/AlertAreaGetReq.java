/*
 * Builds the JSON request that asks the server for one alert area by its id. encodeArgs wraps the
 * inherited id, cmd and memberID in an envelope, adds a versionData object holding the server
 * version from LoveSdk, and places the area id in a para object.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取防区请求; reply R_G_ALERT_AREA.
 */
public class AlertAreaGetReq extends Packet {

    public static final String CMD = "G_ALERT_AREA";

    private String areaId;

    /**
     * With this constructor areaId stays null, and org.json's put with a null value removes the
     * key, so para is sent as an empty object.
     */
    public AlertAreaGetReq() {
        super(0x2341, CMD);
    }

    public AlertAreaGetReq(String areaId) {
        super(0x2341, CMD);
        this.areaId = areaId;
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

            JSONObject para = new JSONObject();
            para.put("id", areaId);
            cmdBody.put("para", para);
        } catch (JSONException e) {
        }
        return cmdBody.toString();
    }
}

/*
 * Builds the JSON request that asks the server for a watch's dynamic validation code. encodeArgs
 * writes the inherited id, cmd and memberID, adds versionData from LoveSdk, and places the watch
 * imei inside para.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取手表动态码请求; reply R_G_TRACKER_VALIDATION_CODE.
 */
public class DynamicCodeGetReq extends Packet {

    public static final String CMD = "G_TRACKER_VALIDATION_CODE";

    private String imei;

    public DynamicCodeGetReq() {
        super(9017, CMD);
    }

    /**
     * When constructed without an imei, para goes out empty, because org.json drops keys with null
     * values.
     */
    public DynamicCodeGetReq(String imei) {
        super(9017, CMD);
        this.imei = imei;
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
            para.put("imei", imei);
            cmdBody.put("para", para);
        } catch (JSONException e) {
        }
        return cmdBody.toString();
    }
}

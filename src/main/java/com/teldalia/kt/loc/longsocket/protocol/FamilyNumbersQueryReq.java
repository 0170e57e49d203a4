/*
 * Builds the JSON request that asks the server for one watch's family numbers. encodeArgs writes
 * the inherited id, cmd and memberID, adds versionData from LoveSdk, and wraps the imei in para.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询亲情号码请求; reply R_Q_FN.
 */
public class FamilyNumbersQueryReq extends Packet {

    public static final String CMD = "Q_FN";

    private String imei;

    public FamilyNumbersQueryReq() {
        super(9005, CMD);
    }

    /**
     * The imei is the only request field. Left null, it is omitted, and para is sent empty.
     */
    public FamilyNumbersQueryReq(String imei) {
        super(9005, CMD);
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

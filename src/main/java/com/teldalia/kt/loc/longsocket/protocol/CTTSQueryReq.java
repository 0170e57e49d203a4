/*
 * Builds the JSON request that asks the server for the full contact list of one watch. encodeArgs
 * writes the inherited id, cmd and memberID, adds versionData from LoveSdk, and puts the imei
 * inside para.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询手表通讯录请求; reply R_MG_ALL_CTTS.
 */
public class CTTSQueryReq extends Packet {

    public static final String CMD = "MG_ALL_CTTS";

    private String imei;

    public CTTSQueryReq() {
        super(9068, CMD);
    }

    /**
     * The imei becomes para's only key. Without it, as with the empty constructor, para is sent as
     * an empty object.
     */
    public CTTSQueryReq(String imei) {
        super(9068, CMD);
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

/*
 * Builds the JSON body of a CHECK_INSURANCE_INFO query with id 9035 for one device's imei.
 * encodeArgs writes the inherited id, cmd and memberID, the server version from LoveSdk under
 * versionData, and the imei alone under para.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保单查询请求; reply R_CHECK_INSURANCE_INFO.
 */
public class InsurancePolicyCheckReq extends Packet {

    public static final String CMD = "CHECK_INSURANCE_INFO";

    private String imei;

    public InsurancePolicyCheckReq() {
        super(9035, CMD);
    }

    public InsurancePolicyCheckReq(String imei) {
        super(9035, CMD);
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
        // A JSONException is swallowed above, so the returned text holds only the keys put before
        // it was thrown.
        return cmdBody.toString();
    }
}

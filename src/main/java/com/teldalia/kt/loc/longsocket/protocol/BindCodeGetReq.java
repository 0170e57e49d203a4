/*
 * Builds the JSON request that asks the server for a binding validation code for one watch imei.
 * encodeArgs produces the shared envelope of the inherited id, cmd and memberID plus versionData
 * from LoveSdk, and wraps the imei in para.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取绑定码请求; reply R_G_BINDING_VALIDATION_CODE.
 */
public class BindCodeGetReq extends Packet {

    public static final String CMD = "G_BINDING_VALIDATION_CODE";

    private String imei;

    public BindCodeGetReq() {
        super(9016, CMD);
    }

    /**
     * A null imei is left out of para, because org.json removes keys whose value is null.
     */
    public BindCodeGetReq(String imei) {
        super(9016, CMD);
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

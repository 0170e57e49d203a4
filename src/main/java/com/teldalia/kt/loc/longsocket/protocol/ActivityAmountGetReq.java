/*
 * Builds the JSON body asking for a wearer's steps target. encodeArgs puts the id, cmd and
 * memberID inherited from Packet at the top level, the server version under versionData, and
 * wearerId under para.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取目标步数请求; reply R_G_ACT_CFG.
 */
public class ActivityAmountGetReq extends Packet {

    public static final String CMD = "G_ACT_CFG";

    private String wearerId;

    /**
     * The no-argument form leaves wearerId null, and org.json's put drops a null value, so para
     * goes out empty.
     */
    public ActivityAmountGetReq() {
        super(0x2343, CMD);
    }

    public ActivityAmountGetReq(String wearerId) {
        super(0x2343, CMD);
        this.wearerId = wearerId;
    }

    /**
     * Returns this same instance instead of a copy.
     */
    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        // A JSONException is swallowed, so the body holds whatever was put before the failure.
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
            cmdBody.put("para", para);
        } catch (JSONException e) {
        }
        return cmdBody.toString();
    }
}

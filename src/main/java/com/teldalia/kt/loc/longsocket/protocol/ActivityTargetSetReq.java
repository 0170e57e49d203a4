/*
 * Builds the JSON request that sets a wearer's steps target. It uses the same layout as the other
 * requests: Packet's id, cmd and memberID at the top, the server version under versionData, and
 * wearerId with stepsTarget under para.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置目标步数请求; reply R_S_ACT_CFG.
 */
public class ActivityTargetSetReq extends Packet {

    public static final String CMD = "S_ACT_CFG";

    private String wearerId;
    /**
     * Kept as text, so it is sent as a JSON string such as "8000", not as a number.
     */
    private String stepsTarget;

    /**
     * With no arguments both para values are null and are dropped by put.
     */
    public ActivityTargetSetReq() {
        super(0x2342, CMD);
    }

    public ActivityTargetSetReq(String wearerId, String stepsTarget) {
        super(0x2342, CMD);
        this.wearerId = wearerId;
        this.stepsTarget = stepsTarget;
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
            para.put("stepsTarget", stepsTarget);
            cmdBody.put("para", para);
        } catch (JSONException e) {
        }
        return cmdBody.toString();
    }
}

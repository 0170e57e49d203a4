/*
 * Builds the JSON body of a query for one wearer's location alerts, sent as command Q_LOC_MARK
 * with id 9056. encodeArgs writes the inherited id, cmd and memberID, the server version from
 * LoveSdk, and the wearerId under para.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询上学/回家提醒 (id 9056); reply R_Q_JXTX.
 */
public class LocAlertQueryReq extends Packet {

    /**
     * The command text is the same as LocMarkQueryReq's. The two requests differ in the id passed
     * to Packet and in para, which here holds only wearerId.
     */
    public static final String CMD = "Q_LOC_MARK";

    private String wearerId;

    public LocAlertQueryReq() {
        super(9056, CMD);
    }

    public LocAlertQueryReq(String wearerId) {
        super(9056, CMD);
        this.wearerId = wearerId;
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
            para.put("wearerId", wearerId);
            cmdBody.put("para", para);
        } catch (JSONException e) {
        }
        return cmdBody.toString();
    }
}

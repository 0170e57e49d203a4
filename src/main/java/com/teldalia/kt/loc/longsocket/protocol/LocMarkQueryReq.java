/*
 * Builds the JSON body of a Q_LOC_MARK request with id 9032 that fetches location marks of one
 * type. encodeArgs writes the inherited id, cmd, memberID and the server version from LoveSdk,
 * then puts the identifier and locationType under para.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询位置标记请求; reply R_Q_LOC_MARK. byImei tells whether sn is an imei or a wearer id.
 */
public class LocMarkQueryReq extends Packet {

    public static final String CMD = "Q_LOC_MARK";

    private String sn;
    private int locationType;
    private boolean byImei;

    public LocMarkQueryReq() {
        super(9032, CMD);
    }

    public LocMarkQueryReq(String sn, int locationType, boolean byImei) {
        super(9032, CMD);
        this.sn = sn;
        this.locationType = locationType;
        this.byImei = byImei;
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
            // byImei chooses the key for sn. With true and sn "123", para gets imei "123"; with
            // false it gets wearerId "123". The other key is never sent.
            para.put(byImei ? "imei" : "wearerId", sn);
            para.put("locationType", locationType);
            cmdBody.put("para", para);
        } catch (JSONException e) {
        }
        return cmdBody.toString();
    }
}

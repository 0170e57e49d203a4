/*
 * Builds the JSON body of a D_LOC_MARK request with id 9031 that deletes one wearer's location
 * marks by their numeric ids. encodeArgs writes the inherited id, cmd, memberID and the server
 * version from LoveSdk, then wearerId and the id list under para.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 删除位置标记请求; reply R_D_LOC_MARK.
 */
public class LocMarkDelReq extends Packet {

    public static final String CMD = "D_LOC_MARK";

    private String wearerId;
    private List<Long> ids;

    public LocMarkDelReq() {
        super(9031, CMD);
    }

    public LocMarkDelReq(String wearerId, List<Long> ids) {
        super(9031, CMD);
        this.wearerId = wearerId;
        this.ids = ids;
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
            // The JSONArray collection constructor copies the Long ids straight into the array, so
            // no Gson step is needed here.
            para.put("ids", new JSONArray(ids));
            cmdBody.put("para", para);
        } catch (JSONException e) {
        }
        return cmdBody.toString();
    }
}

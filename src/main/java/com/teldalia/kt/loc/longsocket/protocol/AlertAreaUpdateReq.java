/*
 * Builds the JSON request that changes an existing alert area's name and coordinates for a wearer.
 * encodeArgs writes the standard envelope of the inherited id, cmd and memberID plus versionData
 * from LoveSdk, then a para object with the wearer, area id, name and points. The server sends its
 * answer as a separate command.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 更新防区请求; reply R_U_ALERT_AREA.
 */
public class AlertAreaUpdateReq extends Packet {

    public static final String CMD = "U_ALERT_AREA";

    private String wearerId;
    private String areaId;
    private String name;
    private List<List<Double>> cors;

    /**
     * This form leaves wearerId, areaId and name null, and org.json drops null keys, so para would
     * hold only an empty cors array.
     */
    public AlertAreaUpdateReq() {
        super(9054, CMD);
    }

    public AlertAreaUpdateReq(String wearerId, String areaId, String name, List<List<Double>> cors) {
        super(9054, CMD);
        this.wearerId = wearerId;
        this.areaId = areaId;
        this.name = name;
        this.cors = cors;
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
            // Inside para the key "id" holds the area id. The top-level "id" is the packet's own
            // inherited id, so the two must not be confused.
            para.put("id", areaId);
            para.put("name", name);
            // Nested lists become nested arrays here, so a single point [5.0, 6.0] is sent as
            // [[5.0,6.0]].
            para.put("cors", new JSONArray(cors));
            cmdBody.put("para", para);
        } catch (JSONException e) {
        }
        return cmdBody.toString();
    }
}

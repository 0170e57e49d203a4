/*
 * Builds the JSON request that creates an alert area for a wearer from a type, a name and a list
 * of coordinate pairs. encodeArgs follows the usual envelope of the inherited id, cmd and memberID
 * plus versionData taken from LoveSdk. The area fields go inside para, and the server answers with
 * a separate command.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 设置防区请求; reply R_C_ALERT_AREA.
 */
public class AlertAreaSetReq extends Packet {

    public static final String CMD = "C_ALERT_AREA";

    private String wearerId;
    private String type;
    private String name;
    private List<List<Double>> cors;

    /**
     * Every area field stays null here, so encodeArgs leaves wearerId, type and name out of para.
     */
    public AlertAreaSetReq() {
        super(9024, CMD);
    }

    public AlertAreaSetReq(String wearerId, String type, String name, List<List<Double>> cors) {
        super(9024, CMD);
        this.wearerId = wearerId;
        this.type = type;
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
            para.put("type", type);
            para.put("name", name);
            // JSONArray converts each inner list into its own array, so a list holding [1.0, 2.0]
            // and [3.0, 4.0] is sent as [[1.0,2.0],[3.0,4.0]].
            para.put("cors", new JSONArray(cors));
            cmdBody.put("para", para);
        } catch (JSONException e) {
        }
        return cmdBody.toString();
    }
}

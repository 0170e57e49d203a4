/*
 * Builds the JSON body of a U_LOC_MARK request with id 9057 that carries updated location alerts.
 * The body has the same shape as LocAlertSetReq's: the inherited id, cmd and memberID, the server
 * version from LoveSdk, and the list under para.localert. Only the command and the id differ.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.LocationAlertData;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 更新上学/回家提醒 (id 9057); reply R_U_JXTX.
 */
public class LocAlertUpdateReq extends Packet {

    public static final String CMD = "U_LOC_MARK";

    private List<LocationAlertData> localert;

    public LocAlertUpdateReq() {
        super(9057, CMD);
    }

    public LocAlertUpdateReq(List<LocationAlertData> localert) {
        super(9057, CMD);
        this.localert = localert;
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
            // Each LocationAlertData becomes one array element whose keys are its Gson field
            // names. A null list makes JSONArray throw, and para is then omitted.
            para.put("localert", new JSONArray(new Gson().toJson(localert)));
            cmdBody.put("para", para);
        } catch (JSONException e) {
        }
        return cmdBody.toString();
    }
}

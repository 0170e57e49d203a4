/*
 * Serializes a family-number update for one device into the JSON body of an S_FN request with id
 * 9004. The two-argument constructor supplies imei and the list. encodeArgs nests them under para,
 * next to the inherited id, cmd and memberID and the server version taken from LoveSdk.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.FamilyNumber;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 设置亲情号码请求; reply R_S_FN.
 */
public class FamilyNumbersSetReq extends Packet {

    public static final String CMD = "S_FN";

    private String imei;
    private List<FamilyNumber> fns;

    public FamilyNumbersSetReq() {
        super(9004, CMD);
    }

    public FamilyNumbersSetReq(String imei, List<FamilyNumber> fns) {
        super(9004, CMD);
        this.imei = imei;
        this.fns = fns;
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
            // Gson writes the list as JSON text, which JSONArray parses back. A null list becomes
            // "null", which JSONArray rejects, so the catch skips the step that adds para.
            para.put("fns", new JSONArray(new Gson().toJson(fns)));
            cmdBody.put("para", para);
        } catch (JSONException e) {
        }
        return cmdBody.toString();
    }
}

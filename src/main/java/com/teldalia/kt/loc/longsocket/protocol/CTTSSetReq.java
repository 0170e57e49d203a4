/*
 * Builds the JSON request that replaces one watch's contact list. encodeArgs writes the inherited
 * id, cmd and memberID, adds versionData from LoveSdk, and fills para with the imei and the
 * contacts, which Gson serialises.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.NewFamilyNumData;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 设置手表通讯录请求; reply R_MS_CTTS.
 */
public class CTTSSetReq extends Packet {

    public static final String CMD = "MS_CTTS";

    private String imei;
    private List<NewFamilyNumData> ctts;

    public CTTSSetReq() {
        super(9067, CMD);
    }

    public CTTSSetReq(String imei, List<NewFamilyNumData> ctts) {
        super(9067, CMD);
        this.imei = imei;
        this.ctts = ctts;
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
            // The list is first turned into JSON text by Gson and then parsed, so it is embedded
            // as an array and not as a string. A null list makes Gson emit "null", which JSONArray
            // rejects with a JSONException, so para is never added.
            para.put("ctts", new JSONArray(new Gson().toJson(ctts)));
            cmdBody.put("para", para);
        } catch (JSONException e) {
        }
        return cmdBody.toString();
    }
}

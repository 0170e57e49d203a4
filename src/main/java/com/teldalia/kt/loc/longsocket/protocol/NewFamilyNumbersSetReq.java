/*
 * Encodes a family-number update as positional text whose last field is JSON. Imei "A1" with one
 * number gives "&9080&" followed by an object with the keys imei and fns.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新亲情号码设置
 */
public class NewFamilyNumbersSetReq extends Packet {

    public static final String CMD = "S_FN_EX";

    private String imei;
    private List<NewFamilyNumData> familyNumbers;

    public NewFamilyNumbersSetReq() {
        super(9080, CMD);
    }

    public NewFamilyNumbersSetReq(String imei, List<NewFamilyNumData> familyNumbers) {
        super(9080, CMD);
        this.imei = imei;
        this.familyNumbers = familyNumbers;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("imei", imei);
            // A null list serializes to "null", which JSONArray rejects. The stack trace is
            // printed and the object is sent without fns.
            obj.put("fns", new JSONArray(new Gson().toJson(familyNumbers)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.format("&%s&%s", 9080, obj);
    }
}

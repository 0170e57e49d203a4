/*
 * Builds the JSON request for the emoticon package. It sends the inherited id, cmd and memberID,
 * versionData from LoveSdk, and a para object holding one version number. Per the class comment,
 * the reply brings back the package as a zip payload.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取表情包请求; reply R_GET_ALL_EMOTICON (zip as payload).
 */
public class EmotionGetReq extends Packet {

    public static final String CMD = "GET_ALL_EMOTICON";

    private int version;

    /**
     * version is an int, so it defaults to 0 here. Unlike a null string, 0 is still written, so
     * para carries "version":0.
     */
    public EmotionGetReq() {
        super(9036, CMD);
    }

    public EmotionGetReq(int version) {
        super(9036, CMD);
        this.version = version;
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
            para.put("version", version);
            cmdBody.put("para", para);
        } catch (JSONException e) {
        }
        return cmdBody.toString();
    }
}

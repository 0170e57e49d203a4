/*
 * Builds the JSON body of a SET_GAME request with id 9051 for one device. The four-argument
 * constructor stores imei, room type and the start and end times. encodeArgs puts them under para,
 * beside the inherited id, cmd and memberID and the server version from LoveSdk.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏设置请求; reply R_SET_GAME.
 */
public class GameSetReq extends Packet {

    public static final String CMD = "SET_GAME";

    private String imei;
    private int gameRoomType;
    private String startTime;
    private String endTime;

    public GameSetReq() {
        super(9051, CMD);
    }

    public GameSetReq(String imei, int gameRoomType, String startTime, String endTime) {
        super(9051, CMD);
        this.imei = imei;
        this.gameRoomType = gameRoomType;
        this.startTime = startTime;
        this.endTime = endTime;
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
            // gameRoomType is an int, so it is always present. A null imei or a null time string
            // drops its key, because org.json removes null values.
            para.put("gameRoomType", gameRoomType);
            para.put("startTime", startTime);
            para.put("endTime", endTime);
            cmdBody.put("para", para);
        } catch (JSONException e) {
        }
        return cmdBody.toString();
    }
}

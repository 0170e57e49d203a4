/*
 * Adds a watch in one of two ways: with a Wearer profile, a bind code and a media server, or with
 * an imei, an admin flag and a uuid. encodeArgs picks the form by whether wearer is set and writes
 * the resulting JSON object after the command code, e.g. "&9017&{...}".
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.Wearer;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加手表：按宝贝资料和绑定码，或按 imei 扫码绑定
 */
public class WearerAddReq extends Packet {

    public static final String CMD = "C_WEARER";

    private Wearer wearer;
    private String code;
    private String mediaServer;
    private String imei;
    private boolean admin;
    private String uuid;

    public WearerAddReq() {
        super(9017, CMD);
    }

    public WearerAddReq(Wearer wearer, String code, String mediaServer) {
        super(9017, CMD);
        this.wearer = wearer;
        this.code = code;
        this.mediaServer = mediaServer;
    }

    public WearerAddReq(String imei, boolean admin, String uuid) {
        super(9017, CMD);
        this.imei = imei;
        this.admin = admin;
        this.uuid = uuid;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        JSONObject obj = new JSONObject();
        try {
            // A non-null wearer selects the profile form, and the imei, admin and uuid fields are
            // then ignored. Gson serializes the profile, and code and mediaServer are added beside
            // its own fields in the same object.
            if (wearer != null) {
                obj = new JSONObject(new Gson().toJson(wearer));
                obj.put("code", code);
                obj.put("mediaServer", mediaServer);
            } else {
                obj.put("imei", imei);
                obj.put("admin", admin);
                obj.put("uuid", uuid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.format("&%s&%s", 9017, obj);
    }
}

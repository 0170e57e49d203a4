/*
 * Builds the outgoing request that carries one alert-log entry for a device. The full constructor
 * fills every field, and encodeArgs writes them as "&9076&" followed by a JSON object built by
 * hand with String.format. The no-arg constructor leaves the fields null or 0, so those values
 * would be sent as they are.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;

import org.json.JSONObject;

/**
 * 重置最新消息
 */
public class NewLocAlertLogSetReq extends Packet {

    public static final String CMD = "C_PUSH_MESSAGE_HIS";

    private String imei;
    private String content;
    private String tldTime;
    private String locationTimeUpdate;
    private int type;
    private int alertMsgCode;
    private int alertMsgSubcode;


    public NewLocAlertLogSetReq() {
        super(9076, CMD);
    }

    public NewLocAlertLogSetReq(String imei,String content, String tldTime, String locationTimeUpdate, int type, int alertMsgCode, int alertMsgSubcode) {
        super(9076, CMD);
        this.imei = imei;
        this.content = content;
        this.tldTime = tldTime;
        this.locationTimeUpdate = locationTimeUpdate;
        this.type = type;
        this.alertMsgCode = alertMsgCode;
        this.alertMsgSubcode = alertMsgSubcode;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        // Each string field goes through JSONObject.quote(String.valueOf(...)). A null value
        // becomes the quoted text "null", and embedded quotes are escaped, so ab"c is sent as
        // "ab\"c". The imei is placed inside quotes without escaping. The wearerId from
        // LoveSdk.getIdByImei is inserted unquoted, so it must already be valid JSON. pushFrom is
        // always "android".
        return String.format("&%s&"
                        + "{\"imei\":\"%s\","
                        + "\"wearerId\":%s,"
                        + "\"content\":%s,"
                        + "\"type\":%s,"
                        + "\"tldTime\":%s,"
                        + "\"locationTimeUpdate\":%s,"
                        + "\"pushFrom\":\"%s\","
                        + "\"alertMsgCode\":%s,"
                        + "\"alertMsgSubcode\":%s}",
                9076, imei,
                LoveSdk.getLoveSdk().getIdByImei(imei),
                JSONObject.quote(String.valueOf(content)),
                type,
                JSONObject.quote(String.valueOf(tldTime)),
                JSONObject.quote(String.valueOf(locationTimeUpdate)),
                "android",
                alertMsgCode,
                alertMsgSubcode
        );
    }
}

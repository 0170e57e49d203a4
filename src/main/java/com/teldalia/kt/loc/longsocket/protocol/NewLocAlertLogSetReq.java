package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;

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

    /**
     * Holds everything encodeArgs needs; wearerId is looked up from imei only at encode time.
     */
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
        // Emits "&9076&" and then hand-built JSON. wearerId, type and both codes go in unquoted as
        // numbers. pushFrom is always "android".
        return String.format("&%s&"
                        + "{\"imei\":\"%s\","
                        + "\"wearerId\":%s,"
                        + "\"content\":\"%s\","
                        + "\"type\":%s,"
                        + "\"tldTime\":\"%s\","
                        + "\"locationTimeUpdate\":\"%s\","
                        + "\"pushFrom\":\"%s\","
                        + "\"alertMsgCode\":%s,"
                        + "\"alertMsgSubcode\":%s}",
                9076, imei,
                LoveSdk.getLoveSdk().getIdByImei(imei),
                jsonEscape(content),
                type,
                jsonEscape(tldTime),
                jsonEscape(locationTimeUpdate),
                "android",
                alertMsgCode,
                alertMsgSubcode
        );
    }

    private static String jsonEscape(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}

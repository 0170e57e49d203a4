/*
 * Encodes a query for location data as positional text.
 */
package com.teldalia.kt.loc.longsocket.protocol;

/**
 * 获取位置信息，时间段信息，最新消息；不带 imei 时查询所有手表
 */
public class NewLocAlertQueryReq extends Packet {

    public static final String CMD = "Q_LOCATION_DATA";

    private String imei;
    private String wearerId;

    public NewLocAlertQueryReq() {
        super(9071, CMD);
    }

    public NewLocAlertQueryReq(String imei, String wearerId) {
        super(9071, CMD);
        this.imei = imei;
        this.wearerId = wearerId;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        // A null imei sends just "&9071" with no further fields. Otherwise imei and wearerId
        // follow, as in "&9071&A1&W1".
        if (imei == null) {
            return String.format("&%s", 9071);
        }
        return String.format("&%s&%s&%s", 9071, imei, wearerId);
    }
}

/*
 * Outbound request that sets a watch's clock; encodeArgs sends 9015, imei and date joined by '&',
 * with date passed on exactly as the caller built it.
 */
package com.teldalia.kt.loc.longsocket.protocol;

/**
 * 手表时间设置，date 为 yyyyMMddHHmmss
 */
public class WearerTimeSetReq extends Packet {

    public static final String CMD = "S_DATETIME";

    private String imei;
    private String date;

    public WearerTimeSetReq() {
        super(9015, CMD);
    }

    public WearerTimeSetReq(String imei, String date) {
        super(9015, CMD);
        this.imei = imei;
        this.date = date;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        return String.format("&%s&%s&%s", 9015, imei, date);
    }
}

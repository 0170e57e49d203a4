/*
 * Encodes a query for one device's family numbers as positional text. Imei "A1" gives "&9081&A1",
 * and a null imei gives "&9081&null".
 */
package com.teldalia.kt.loc.longsocket.protocol;

/**
 * 新亲情号码查询
 */
public class NewFamilyNumbersQueryReq extends Packet {

    public static final String CMD = "Q_FN_EX";

    private String imei;

    public NewFamilyNumbersQueryReq() {
        super(9081, CMD);
    }

    public NewFamilyNumbersQueryReq(String imei) {
        super(9081, CMD);
        this.imei = imei;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        return String.format("&%s&%s", 9081, imei);
    }
}

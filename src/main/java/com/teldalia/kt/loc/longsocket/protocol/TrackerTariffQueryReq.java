/*
 * Starts a tariff query with command 9094 from the watch imei, a type and a mobile number, encoded
 * as '&9094&<imei>&<type>&<mobile>'; the P_TARIFFS and R_Q_TARIFFS packets share number 9094.
 */
package com.teldalia.kt.loc.longsocket.protocol;

/**
 * 话费/流量查询，结果由 P_TARIFFS 推送
 */
public class TrackerTariffQueryReq extends Packet {

    public static final String CMD = "Q_TARIFFS";

    private String imei;
    private String type;
    private String mobile;

    public TrackerTariffQueryReq() {
        super(9094, CMD);
    }

    public TrackerTariffQueryReq(String imei, String type, String mobile) {
        super(9094, CMD);
        this.imei = imei;
        this.type = type;
        this.mobile = mobile;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        return String.format("&%s&%s&%s&%s", 9094, imei, type, mobile);
    }
}

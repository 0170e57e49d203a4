/*
 * Hands a watch's admin role to another member; encodeArgs writes the imei, then the new admin,
 * after the command code, e.g. "&9025&A&B".
 */
package com.teldalia.kt.loc.longsocket.protocol;

/**
 * 管理员变更
 */
public class WearerAdminChangeReq extends Packet {

    public static final String CMD = "WEARER_CHANGE_ADMIN";

    private String newAdmin;
    private String imei;

    public WearerAdminChangeReq() {
        super(9025, CMD);
    }

    public WearerAdminChangeReq(String imei, String newAdmin) {
        super(9025, CMD);
        this.imei = imei;
        this.newAdmin = newAdmin;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        return String.format("&%s&%s&%s", 9025, imei, newAdmin);
    }
}

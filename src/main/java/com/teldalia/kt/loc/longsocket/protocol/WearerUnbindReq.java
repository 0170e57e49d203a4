/*
 * Outbound request for an admin to remove a member from a watch; encodeArgs joins 9026, imei,
 * wearerId and memberId with '&' in that fixed order, so constructor arguments in the wrong order
 * send the wrong ids.
 */
package com.teldalia.kt.loc.longsocket.protocol;

/**
 * 管理员解除成员的绑定
 */
public class WearerUnbindReq extends Packet {

    public static final String CMD = "WEARER_ADMIN_DELETE";

    private String imei;
    private String wearerId;
    private String memberId;

    public WearerUnbindReq() {
        super(9026, CMD);
    }

    public WearerUnbindReq(String imei, String wearerId, String memberId) {
        super(9026, CMD);
        this.imei = imei;
        this.wearerId = wearerId;
        this.memberId = memberId;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        return String.format("&%s&%s&%s&%s", 9026, imei, wearerId, memberId);
    }
}

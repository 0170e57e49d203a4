package com.teldalia.kt.loc.longsocket.protocol;

/**
 * 管理员解除成员的绑定
 */
public class WearerUnbindReq extends Packet {

    public static final String CMD = "WEARER_ADMIN_DELETE";

    private String adminUuid;
    private String uuid;
    private String imei;

    public WearerUnbindReq() {
        super(9026, CMD);
    }

    public WearerUnbindReq(String adminUuid, String uuid, String imei) {
        super(9026, CMD);
        this.adminUuid = adminUuid;
        this.uuid = uuid;
        this.imei = imei;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        return String.format("&%s&%s&%s&%s", 9026, imei, adminUuid, uuid);
    }
}

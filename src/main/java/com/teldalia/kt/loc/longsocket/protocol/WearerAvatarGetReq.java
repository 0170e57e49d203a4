/*
 * Asks for a child's avatar by wearer id; encodeArgs writes that id after the command code, so id
 * "7" gives "&9023&7".
 */
package com.teldalia.kt.loc.longsocket.protocol;

/**
 * 获取宝贝头像，按宝贝id
 */
public class WearerAvatarGetReq extends Packet {

    public static final String CMD = "G_WEARER_AVATAR";

    private String wearerId;

    public WearerAvatarGetReq() {
        super(9023, CMD);
    }

    public WearerAvatarGetReq(String wearerId) {
        super(9023, CMD);
        this.wearerId = wearerId;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        return String.format("&%s&%s", 9023, wearerId);
    }
}

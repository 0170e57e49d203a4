/*
 * Uploads a child's avatar: the picture bytes go to the superclass constructor, and encodeArgs
 * writes wearer id, file name and length with a trailing separator, e.g. "&9022&7&a.jpg&2048&".
 */
package com.teldalia.kt.loc.longsocket.protocol;

/**
 * 上传宝贝头像：不加密的参数，后跟图片字节
 */
public class WearerAvatarUploadReq extends Packet {

    public static final String CMD = "C_WEARER_AVATAR";

    private String wearerId;
    private String fileName;
    private long length;

    public WearerAvatarUploadReq() {
        super(9022, CMD);
    }

    public WearerAvatarUploadReq(String wearerId, String fileName, long length, byte[] data) {
        super(9022, CMD, data);
        this.wearerId = wearerId;
        this.fileName = fileName;
        this.length = length;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        // length is sent as given and is never compared with the size of the byte array.
        return String.format("&%s&%s&%s&%s&", 9022, wearerId, fileName, length);
    }
}

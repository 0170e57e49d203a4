/*
 * Builds the auto-answer set request 9087 (S_AUTO_ANSWER). The imei, mode and timeout each go out
 * as a separate &-token. For example, mode 1 and timeout 10 give "&9087&<imei>&1&10".
 */
package com.teldalia.kt.loc.longsocket.protocol;

/**
 * 自动接听设置
 */
public class TrackerAutoAnswerSetReq extends Packet {

    public static final String CMD = "S_AUTO_ANSWER";

    private String imei;
    private int mode;
    private int timeout;

    public TrackerAutoAnswerSetReq() {
        super(9087, CMD);
    }

    public TrackerAutoAnswerSetReq(String imei, int mode, int timeout) {
        super(9087, CMD);
        this.imei = imei;
        this.mode = mode;
        this.timeout = timeout;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        return String.format("&%s&%s&%s&%s", 9087, imei, mode, timeout);
    }
}

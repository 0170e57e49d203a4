/*
 * Requests the latest position of every watch with command 9041; it names no watch, so the
 * arguments encode as just '&9041'.
 */
package com.teldalia.kt.loc.longsocket.protocol;

/**
 * 查询所有手表的最新位置
 */
public class TrackerGetAllReq extends Packet {

    public static final String CMD = "Q_TLL";

    public TrackerGetAllReq() {
        super(9041, CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        return String.format("&%s", 9041);
    }
}

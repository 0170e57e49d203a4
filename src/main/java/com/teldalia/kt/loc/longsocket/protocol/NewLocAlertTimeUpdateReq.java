/*
 * Builds the update-time-cycle request 9074 (U_LOCATION_TIMES). It serialises the stored list of
 * time entries with Gson and places it after the packet number.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.NewLocalertTimeData;
import com.google.gson.Gson;

import java.util.List;

/**
 * 新版定位手表接口：更新时间循环
 */
public class NewLocAlertTimeUpdateReq extends Packet {

    public static final String CMD = "U_LOCATION_TIMES";

    private List<NewLocalertTimeData> times;

    public NewLocAlertTimeUpdateReq() {
        super(9074, CMD);
    }

    public NewLocAlertTimeUpdateReq(List<NewLocalertTimeData> times) {
        super(9074, CMD);
        this.times = times;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        // Gson turns a null list into the text null, giving "&9074&null". Otherwise the JSON array
        // of entries is sent.
        return String.format("&%s&%s", 9074, new Gson().toJson(times));
    }
}

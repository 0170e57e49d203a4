/*
 * Builds the create-time-cycle request 9073 (C_LOCATION_TIMES) by serialising the stored list of
 * time entries with Gson and placing it after the packet number.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.NewLocalertTimeData;
import com.google.gson.Gson;

import java.util.List;

/**
 * 新版定位手表接口：创建时间循环
 */
public class NewLocAlertTimeSetReq extends Packet {

    public static final String CMD = "C_LOCATION_TIMES";

    private List<NewLocalertTimeData> times;

    public NewLocAlertTimeSetReq() {
        super(9073, CMD);
    }

    public NewLocAlertTimeSetReq(List<NewLocalertTimeData> times) {
        super(9073, CMD);
        this.times = times;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        // Gson writes a null list as the text null, giving "&9073&null". A list becomes its JSON
        // array.
        return String.format("&%s&%s", 9073, new Gson().toJson(times));
    }
}

/*
 * Builds the delete-time-cycle request 9075 (D_LOCATION_TIMES). It sends the device imei, the
 * wearer id and the ids to delete, each as its own &-separated token.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import java.util.List;

import org.json.JSONArray;

/**
 * 删除时间循环
 */
public class NewLocAlertTimeDelReq extends Packet {

    public static final String CMD = "D_LOCATION_TIMES";

    private List<String> ids;
    private String imei;
    private String wearerId;

    public NewLocAlertTimeDelReq() {
        super(9075, CMD);
    }

    public NewLocAlertTimeDelReq(List<String> ids, String imei, String wearerId) {
        super(9075, CMD);
        this.ids = ids;
        this.imei = imei;
        this.wearerId = wearerId;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        JSONArray array = new JSONArray();
        // A null id list is sent as an empty array.
        if (ids != null) {
            for (String id : ids) {
                array.put(id);
            }
        }
        // For example, ids a and b give "&9075&<imei>&<wearerId>&[\"a\",\"b\"]". A null imei or
        // wearerId is printed by String.format as the text "null".
        return String.format("&%s&%s&%s&%s", 9075, imei, wearerId, array);
    }
}

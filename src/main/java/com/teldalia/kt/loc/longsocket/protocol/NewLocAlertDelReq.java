/*
 * Encodes the deletion of saved locations as positional text: imei, wearerId, then the ids as a
 * JSON array. Ids a and b give a string ending in ["a","b"].
 */
package com.teldalia.kt.loc.longsocket.protocol;

import java.util.List;

import org.json.JSONArray;

/**
 * 删除位置(家、学校)
 */
public class NewLocAlertDelReq extends Packet {

    public static final String CMD = "D_LOCATION_INFO";

    private List<String> ids;
    private String imei;
    private String wearerId;

    public NewLocAlertDelReq() {
        super(9077, CMD);
    }

    public NewLocAlertDelReq(List<String> ids, String imei, String wearerId) {
        super(9077, CMD);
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
        if (ids != null) {
            // The loop variable id hides the inherited id field inside the loop. A null ids list
            // yields an empty array "[]".
            for (String id : ids) {
                array.put(id);
            }
        }
        return String.format("&%s&%s&%s&%s", 9077, imei, wearerId, array);
    }
}

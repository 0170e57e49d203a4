/*
 * Builds the request that creates a location mark for a wearer. The constructor stores the mark
 * fields, and encodeArgs renders them as "&9029&" followed by one JSON object. That object carries
 * the device IMEI looked up from the wearer id, a coordinateType of 4 and a fixed notice block.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.notice;

import org.json.JSONException;
import org.json.JSONObject;

public class LocMarkSetReq extends Packet {

    public static final String CMD = "C_LOC_MARK";
    private notice notice;
    private int coordinateType = 4;

    private int markType;
    private String wearID;

    private String name;
    private Double lon;
    private Double lat;
    private String address;
    private boolean enabled;

    public LocMarkSetReq() {
        super(9029, CMD);
    }

    public LocMarkSetReq(String wearID, String name, int markType,
                         Double lat, Double lon,
                         String address, boolean enabled) {
        super(9029, CMD);
        this.wearID = wearID;
        this.name = name;
        this.lat = lat;
        this.lon = lon;
        this.markType = markType;
        this.address = address;
        this.enabled = enabled;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        // The notice sub-object uses fixed in and out times, a fixed trigger string and zero
        // deviation; only enabled follows the caller.
        JSONObject obj = new JSONObject();
        try {
            obj.put("enabled", enabled);
            obj.put("inTime", "120000");
            obj.put("outTime", "120000");
            obj.put("noticeTrigger", "1111111");
            obj.put("deviation", 0);
        } catch (JSONException e) {
        	
        }


        // name and address pass through JSONObject.quote so embedded quotes are escaped, and a
        // null becomes the quoted text "null". wearerId, lat and lon are inserted bare, so "Home"
        // gives "name":"Home" while a wearer id of 7 gives "wearerId":7.
        return String.format("&%s&{\"imei\":\"%s\",\"wearerId\":%s,\"locationType\":%s,\"name\":%s,\"lat\":%s,\"lon\":%s,\"address\":%s,\"coordinateType\":%s,\"enabled\":%s,\"notice\":%s}", 9029,
                LoveSdk.getLoveSdk().getImeiById(wearID), wearID, markType, JSONObject.quote(String.valueOf(name)), lat, lon, JSONObject.quote(String.valueOf(address)), coordinateType, enabled, obj);
    }
}

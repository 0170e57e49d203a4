/*
 * Builds the request that updates an existing location mark, identified by alertID, and encodes it
 * as "&9030&" plus a JSON object. One constructor looks up the IMEI through the SDK from the
 * wearer id and takes an address. The other takes the IMEI directly and has no address. encodeArgs
 * writes the create-request layout with an added id and the same fixed notice block.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.notice;

import org.json.JSONException;
import org.json.JSONObject;

public class LocMarkUpdateReq extends Packet {

    public static final String CMD = "U_LOC_MARK";
    private notice notice;
    private int coordinateType = 4;
    private long alertID;
    private String mWearID;
    private String imei;
    private String name;
    private int locationType;
    private double lon;
    private double lat;
    private String address;
    private boolean enabled;

    public LocMarkUpdateReq() {
        super(9030, CMD);
    }

    public LocMarkUpdateReq(long alertID, String wearID, int markType,
                            String name, double lat, double lon,
                            String address, boolean enabled) {
        super(9030, CMD);
        this.alertID = alertID;
        this.mWearID = wearID;
        this.name = name;
        this.locationType = markType;
        this.lat = lat;
        this.lon = lon;
        this.address = address;
        this.enabled = enabled;
        // The IMEI is resolved once at construction, so encodeArgs sends the value that was
        // current then.
        this.imei = LoveSdk.getLoveSdk().getImeiById(wearID);
    }


    /**
     * This constructor has no address parameter, so address stays null and is encoded as the
     * quoted string "null".
     */
    public LocMarkUpdateReq(long alertID, String mWearID, String mImei, int locationType, String name,
                            double lat, double lon, boolean enabled) {
        super(9030, CMD);
        this.alertID = alertID;
        this.mWearID = mWearID;
        this.name = name;
        this.locationType = locationType;
        this.lat = lat;
        this.lon = lon;
        this.enabled = enabled;
        this.imei = mImei;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("enabled", enabled);
            obj.put("inTime", "120000");
            obj.put("outTime", "120000");
            obj.put("noticeTrigger", "1111111");
            obj.put("deviation", 0);
        } catch (JSONException e) {

        }

        // imei is wrapped in literal quotes, while id, wearerId and locationType are inserted
        // bare; for example, an alertID of 12 gives "id":12 and a locationType of 2 gives
        // "locationType":2.
        return String.format("&%s&{\"imei\":\"%s\",\"id\":%s,\"wearerId\":%s,\"locationType\":%s,\"name\":%s,\"lat\":%s,\"lon\":%s,\"address\":%s,\"coordinateType\":%s,\"enabled\":%s,\"notice\":%s}", 9030,
                imei, alertID, mWearID, locationType, JSONObject.quote(String.valueOf(name)), lat, lon, JSONObject.quote(String.valueOf(address)), coordinateType, enabled, obj);
    }
}

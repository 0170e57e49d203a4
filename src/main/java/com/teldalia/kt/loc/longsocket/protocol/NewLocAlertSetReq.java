/*
 * Builds the request that sends location-alert entries, numbered 9070 with command
 * C_LOCATION_INFO. The list-taking constructor only stores the caller's list. encodeArgs reads
 * that list when the packet is encoded, turns each entry into one JSON object and puts the objects
 * in an array after the packet number.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.NewLocalertData;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新版定位手表接口：创建位置
 */
public class NewLocAlertSetReq extends Packet {

    public static final String CMD = "C_LOCATION_INFO";
    /**
     * Entries to send. A null or empty list is sent as an empty array "[]".
     */
    private List<NewLocalertData> locAlert;

    public NewLocAlertSetReq() {
        super(9070, CMD);
    }

    public NewLocAlertSetReq(List<NewLocalertData> locAlert) {
        super(9070, CMD);
        this.locAlert = locAlert;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        JSONArray array = new JSONArray();
        JSONObject object = null;
        try {
            if (locAlert != null && locAlert.size() > 0) {
                for (int i = 0; i < locAlert.size(); i++) {
                    object = new JSONObject();
                    object.put("order", locAlert.get(i).order);
                    object.put("name", locAlert.get(i).name);
                    object.put("imei", locAlert.get(i).imei);
                    // wearerId, latitude and longitude are joined with "" so they go out as JSON
                    // strings rather than numbers.
                    object.put("wearerId", locAlert.get(i).wearerId + "");
                    object.put("type", locAlert.get(i).type);
                    object.put("latitude", locAlert.get(i).latitude + "");
                    object.put("longitude", locAlert.get(i).longitude + "");
                    object.put("coordinateType", locAlert.get(i).coordinateType);
                    object.put("address", locAlert.get(i).address);
                    object.put("mac", locAlert.get(i).mac);
                    object.put("ssid", locAlert.get(i).ssid);
                    array.put(object);
                }
            }
        } catch (JSONException e) {
            // If a put throws, the loop stops, and the array built so far is still sent.
            e.printStackTrace();
        }
        // For example, two entries give "&9070&[{...},{...}]" and no entries give "&9070&[]".
        return String.format("&%s&%s", 9070, array);
    }
}

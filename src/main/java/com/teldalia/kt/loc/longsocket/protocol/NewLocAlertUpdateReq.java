/*
 * Serializes a list of location entries into the update request. encodeArgs emits "&9072&"
 * followed by a JSON array with one object per entry. The list is set only through the
 * one-argument constructor, so the no-arg constructor sends an empty array.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.NewLocalertData;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新版定位手表接口：更新位置
 */

public class NewLocAlertUpdateReq extends Packet {

    public static final String CMD = "U_LOCATION_INFO";
    /**
     * The list is held by reference, so changes the caller makes before encodeArgs runs are
     * included in what is sent.
     */
    private List<NewLocalertData> locAlert;

    public NewLocAlertUpdateReq() {
        super(9072, CMD);
    }

    public NewLocAlertUpdateReq(List<NewLocalertData> wearerList) {
        super(9072, CMD);
        this.locAlert = wearerList;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    /**
     * Sends one JSON object per entry. wearerId, latitude and longitude go out as strings through
     * +"". A null or empty list yields "&9072&[]".
     */
    @Override
    protected String encodeArgs() {
        JSONArray array = new JSONArray();
        JSONObject object = null;
        // The try wraps the whole loop, so a JSONException from put stops it. Entries already
        // added to the array are still sent, and the failing entry and all later ones are dropped.
        try {
            if (locAlert != null && locAlert.size() > 0) {
                for(int i = 0;i<locAlert.size();i++){
                    object = new JSONObject();
                    object.put("id",locAlert.get(i).id);
                    object.put("order",locAlert.get(i).order);
                    object.put("name",locAlert.get(i).name);
                    object.put("imei",locAlert.get(i).imei);
                    object.put("wearerId",locAlert.get(i).wearerId+"");
                    object.put("type",locAlert.get(i).type);
                    object.put("latitude",locAlert.get(i).latitude+"");
                    object.put("longitude",locAlert.get(i).longitude+"");
                    object.put("coordinateType",locAlert.get(i).coordinateType);
                    object.put("address",locAlert.get(i).address);
                    object.put("mac",locAlert.get(i).mac);
                    object.put("ssid",locAlert.get(i).ssid);
                    array.put(object);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // JSONArray prints as compact JSON text, so the result looks like &9072&[{"id":...},...].
        return String.format("&%s&%s",9072,array);
    }
}

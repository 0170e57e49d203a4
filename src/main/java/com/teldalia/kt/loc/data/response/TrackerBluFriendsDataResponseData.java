package com.teldalia.kt.loc.data.response;

import com.teldalia.kt.loc.data.TrackerBluFriendsData;

import java.util.List;

/**
 * Bluetooth friends of one watch; lut is the last update time.
 */
public class TrackerBluFriendsDataResponseData extends JSONResponseData {
    public String imei;
    public String lut;
    public List<TrackerBluFriendsData> friends;

    public TrackerBluFriendsDataResponseData(String imei, String lut, List<TrackerBluFriendsData> friends) {
        this.imei = imei;
        this.lut = lut;
        this.friends = friends;
    }
}

package com.teldalia.kt.loc.data;

/**
 * A Bluetooth friend of a watch: id is the friend's Bluetooth id, imei the friend watch.
 */
public class TrackerBluFriendsData {
    public String id;
    public String imei;
    public String name;
    public int picId;
    public String friendMobile;
}

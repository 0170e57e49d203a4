/*
 * Holds one location entry for a wearer: an IMEI, coordinates with a coordinate type, an address
 * and optional mac and ssid strings. Four constructors fill these fields with or without an id and
 * with or without mac/ssid, and each parses the wearer id from a string. The lastUpdatedTime,
 * createdTime, type and deviation fields keep their defaults until assigned directly. Because
 * equals and hashCode use only id, entries with an id act as keys in hash-based collections.
 */
package com.teldalia.kt.loc.data;

public class NewLocalertData {
    public String id;
    public String name;
    public String imei;
    /**
     * Stored as a long, although every constructor takes it as a string.
     */
    public long wearerId;
    public double longitude;
    public double latitude;
    public int coordinateType;
    public String address;
    public String mac;
    public String ssid;
    public String lastUpdatedTime;
    public String createdTime;
    public int order;
    public int type;
    public String deviation;
    /**
     * Leaves id null, so this entry equals only itself.
     */
    public NewLocalertData(int order, String name, String imei, String wearerId,
                            double Longitude, double Latitude,int coordinateType, String address){
        this.order = order;
        this.name = name;
        this.imei = imei;
        // Long.valueOf parses the text and the result is unboxed, so "42" becomes 42L. A
        // non-numeric or null string throws NumberFormatException before the fields that follow
        // are set.
        this.wearerId = Long.valueOf(wearerId);
        this.longitude = Longitude;
        this.latitude = Latitude;
        this.coordinateType = coordinateType;
        this.address = address;
    }
    /**
     * Same as the first constructor, but also stores mac and ssid.
     */
    public NewLocalertData(int order, String name, String imei, String wearerId,
                            double Longitude, double Latitude, int coordinateType, String address,String mac,String ssid){
        this.order = order;
        this.name = name;
        this.imei = imei;
        this.wearerId = Long.valueOf(wearerId);
        this.longitude = Longitude;
        this.latitude = Latitude;
        this.coordinateType = coordinateType;
        this.address = address;
        this.mac = mac;
        this.ssid = ssid;
    }
    /**
     * Sets id, so equality and hashing follow this value.
     */
    public NewLocalertData(String id, int order, String name, String imei, String wearerId,
                            double Longitude, double Latitude, int coordinateType, String address){
        this.id = id;
        this.order = order;
        this.name = name;
        this.imei = imei;
        this.wearerId = Long.valueOf(wearerId);
        this.longitude = Longitude;
        this.latitude = Latitude;
        this.coordinateType = coordinateType;
        this.address = address;
    }
    public NewLocalertData(String id, int order, String name, String imei, String wearerId,
                            double Longitude, double Latitude, int coordinateType, String address,String mac,String ssid){
        this.order = order;
        this.id = id;
        this.name = name;
        this.imei = imei;
        this.wearerId = Long.valueOf(wearerId);
        this.longitude = Longitude;
        this.latitude = Latitude;
        this.coordinateType = coordinateType;
        this.address = address;
        this.mac = mac;
        this.ssid = ssid;
    }
    @Override
    public boolean equals(Object o) {
        // Equality depends only on id, so two alerts with different coordinates but the same id
        // compare equal. An argument that is not a NewLocalertData compares unequal, and an
        // alert without an id equals only itself.
        if (!(o instanceof NewLocalertData)) return false;
        NewLocalertData g =(NewLocalertData)o;
        return id != null ? id.equals(g.id) : this == o;
    }
    @Override
    public int hashCode() {
        // Agrees with equals: entries with equal ids hash alike. Every id-less entry hashes to 0,
        // yet equals only itself.
        return id == null ? 0 : id.hashCode();
    }
}

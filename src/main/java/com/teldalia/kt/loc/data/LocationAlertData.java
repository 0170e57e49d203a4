/*
 * Carries one home or school alert mark of a wearer together with its notice settings. The shorter
 * constructor leaves id unset, and the longer one delegates to it and then adds the id.
 */
package com.teldalia.kt.loc.data;

/**
 * Home (locationType 1) or school (locationType 2) alert of a wearer, as sent and queried.
 */
public class LocationAlertData {
    /**
     * Stays null when the shorter constructor is used.
     */
    public String id;
    public String wearerId;
    public String name;
    public String address;
    public int locationType;
    public double lat;
    public double lon;
    public notice notice;

    public LocationAlertData(String wearerId, String name, String address, int locationType, double lat, double lon, notice notice) {
        this.wearerId = wearerId;
        this.name = name;
        this.address = address;
        this.locationType = locationType;
        this.lat = lat;
        this.lon = lon;
        this.notice = notice;
    }

    /**
     * Calls the shorter constructor first so every shared field is set in one place, then sets id;
     * a null id here gives the same object as the shorter form.
     */
    public LocationAlertData(String id, String wearerId, String name, String address, int locationType, double lat, double lon, notice notice) {
        this(wearerId, name, address, locationType, lat, lon, notice);
        this.id = id;
    }
}

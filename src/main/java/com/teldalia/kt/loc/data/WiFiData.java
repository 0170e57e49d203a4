package com.teldalia.kt.loc.data;

/**
 * A Wi-Fi access point. The watch reports m (mac) and i (ssid); a phone scan gives mac and ssid.
 */
public class WiFiData {
    public String imei;
    public String m;
    public String i;
    public String name;
    public String mac;
    public String ssid;

    public WiFiData(String mac, String ssid) {
        this.mac = mac;
        this.ssid = ssid;
    }
}

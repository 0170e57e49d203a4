/*
 * Holds the most recent data one tracker reported, keyed by IMEI: time, location, battery, step
 * count, signal, hit and belt values, and an optional Wi-Fi list. Each of the four constructors
 * fills a different subset of fields, and any field not passed keeps its Java default of null or
 * 0. getSignal turns the raw signal value into a bar count.
 */
package com.teldalia.kt.loc.data;

import java.util.List;

public class TrackerLeastData {
    public String time;
    public String trkDataID;
    public int hitValue;
    public int beltValue;
    public int power;
    public int step;
    public String imei;
    public int signal;
    public LocTypeData loc;

    public List<WiFiData> wifis;
    public String mapType;
    public double lat;
    public double lon;
    public String t;

    /**
     * These are location type codes for GPS, AGPS and Wi-Fi fixes. No code in this class reads
     * them.
     */
    public static final int LOCATION_TYPE_GPS = 0; // gps定位
    public static final int LOCATION_TYPE_AGPS = 1; // agps定位
    public static final int LOCATION_TYPE_WIFI = 2; // wifi定位

    public TrackerLeastData(LocTypeData loc,String imei, String time) {
        this.time = time;
        this.imei = imei;
        this.loc=loc;
    }
    public TrackerLeastData(String time, int power, int step, String imei, LocTypeData loc) {
        this.time = time;
        this.power = power;
        this.step = step;
        this.imei = imei;
        this.loc = loc;
    }

    /**
     * This is the only constructor that sets trkDataID, hitValue, beltValue and signal together.
     * lat, lon, mapType and t are never set by any constructor.
     */
    public TrackerLeastData(String time, String trkDataID, int hitValue, int beltValue, int power, int step, String imei, int signal, LocTypeData loc,List<WiFiData> wifis) {
        this.time = time;
        this.trkDataID = trkDataID;
        this.hitValue = hitValue;
        this.beltValue = beltValue;
        this.power = power;
        this.step = step;
        this.imei = imei;
        this.signal = signal;
        this.loc = loc;
        this.wifis = wifis;
    }

    public TrackerLeastData(String time, String trkDataID, int power, int step, String imei, LocTypeData loc, List<WiFiData> wifis) {
        this.time = time;
        this.trkDataID = trkDataID;
        this.power = power;
        this.step = step;
        this.imei = imei;
        this.loc = loc;
        this.wifis = wifis;
    }

    /**
     * 说明： 将信号值映射到指定的信号条范围
     */
    public int getSignal() {
        // Each band is 20 wide and excludes its lower bound: above 80 gives 5, 61 to 80 gives 4,
        // 41 to 60 gives 3, 21 to 40 gives 2, and 1 to 20 gives 1. Zero or a negative value gives
        // 0. For example, 40 gives 2, because the test 40 > 40 fails.
        int signalRes = 0;
        if (signal > 80) {
            signalRes = 5;
        } else if (signal > 60) {
            signalRes = 4;
        } else if (signal > 40) {
            signalRes = 3;
        } else if (signal > 20) {
            signalRes = 2;
        } else if (signal > 0) {
            signalRes = 1;
        } else {
            signalRes = 0;
        }
        return signalRes;
    }

}

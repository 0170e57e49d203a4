package com.teldalia.kt.loc.data;

/**
 * One school/home time window of a wearer: type 1 in school am, 2 in school pm, 3 at home,
 * 4 noon break. startTime and endTime begin with "HHmm"; weekType holds the weekday flags.
 */
public class NewLocalertTimeData {
    public String id;
    public String name;
    public String imei;
    public String wearerId;
    public int type;
    public int enabled;
    public int eachEnabled; // 午休开关
    public String weekType;
    public String startTime;
    public String endTime;
    public String lastUpdatedTime;

    public NewLocalertTimeData(String name, String imei, String wearerId, int type, int enabled, int eachEnabled,
                               String weekType, String startTime, String endTime) {
        this.name = name;
        this.imei = imei;
        this.wearerId = wearerId;
        this.type = type;
        this.enabled = enabled;
        this.eachEnabled = eachEnabled;
        this.weekType = weekType;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public NewLocalertTimeData(String id, String name, String imei, String wearerId, int type, int enabled, int eachEnabled,
                               String weekType, String startTime, String endTime) {
        this(name, imei, wearerId, type, enabled, eachEnabled, weekType, startTime, endTime);
        this.id = id;
    }
}

package com.teldalia.kt.loc.data.response;

/**
 * An event a watch reports, e.g. a taken-off or collision event with its value.
 */
public class TrackerEventResponseData extends JSONResponseData {
    public String imei;
    public String event;
    public String value;
    public String time;
}

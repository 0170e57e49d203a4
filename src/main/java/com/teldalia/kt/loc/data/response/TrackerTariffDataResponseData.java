package com.teldalia.kt.loc.data.response;

/**
 * One part of a phone credit query reply; parts with the same cwtSerialCode are joined.
 */
public class TrackerTariffDataResponseData extends JSONResponseData {
    public String imei;
    public String selType;
    public String cwtSerialCode;
    public String result;
    public String currentTime;
}

/*
 * Reply carrying a watch's imei and its sms_location text.
 */
package com.teldalia.kt.loc.data.response;

public class TrackerLocSMSResponseData extends JSONResponseData {
    public String imei;
    public String sms_location;
}

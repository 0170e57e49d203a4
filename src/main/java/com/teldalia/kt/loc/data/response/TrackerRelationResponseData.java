package com.teldalia.kt.loc.data.response;

/**
 * A watch's binding info: relationship holds one '0'/'1' flag per relation already taken.
 */
public class TrackerRelationResponseData extends JSONResponseData {
    public String imei;
    public String relationship;
    public String productId;
    public String sVer;
}

package com.teldalia.kt.loc.data;

/**
 * Connect mode pushed for a watch.
 */
public class RingModeData {
    public String imei;
    public String connect_mode;
}

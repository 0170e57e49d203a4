package com.teldalia.kt.loc.data;

/**
 * A wish recorded on the watch; wishesType "0" is audio at wishesUrl. datetime is
 * "yyyy-MM-dd HH:mm:ss".
 */
public class WishesData {
    public String imei;
    public String datetime;
    public String wishesType;
    public String wishesUrl;
    public boolean isPlay;
}

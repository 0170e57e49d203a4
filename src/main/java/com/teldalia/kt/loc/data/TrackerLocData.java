/*
 * Represents one location point with its time, coordinates and locate type. Points sort by time,
 * parsed as a long. LatLng objects for the Google Maps and AMap SDKs are built from lat and lon on
 * first request, then cached.
 */
package com.teldalia.kt.loc.data;

import com.google.android.gms.maps.model.LatLng;

/**
 * @description: 保存位置信息的数据类
 */
public class TrackerLocData implements Comparable<TrackerLocData> {
    public String time;
    public double lat;
    public double lon;
    public int locateType; // 定位类型
    public LatLng mGoogleLatLng;
    public com.amap.api.maps2d.model.LatLng mLatLng;
    @Override
    public int compareTo(TrackerLocData o) {
        // Both times must be decimal numbers. A null or non-numeric time makes Long.parseLong
        // throw NumberFormatException.
        return Long.compare(Long.parseLong(time), Long.parseLong(o.time));
    }

    public int getLocType() {
        return locateType;
    }

    public LatLng getGoogleLatLng() {
        // The object is built only once, so a later change to lat or lon does not show in the
        // returned value.
        if (mGoogleLatLng == null) {
            mGoogleLatLng = new LatLng(lat, lon);
        }
        return mGoogleLatLng;
    }

    public com.amap.api.maps2d.model.LatLng getLatLng() {
        if (mLatLng == null) {
            mLatLng = new com.amap.api.maps2d.model.LatLng(lat, lon);
        }
        return mLatLng;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}

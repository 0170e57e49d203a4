// A plain stand-in for the AMap search SDK's PoiItem, because its servers can't be reached from here and it has no setting for another host.
package com.amap.api.services.core;

public class PoiItem {
    private final LatLonPoint point;
    private final String title, snippet, cityName, adName;

    public PoiItem(LatLonPoint point, String title, String snippet, String cityName, String adName) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
        this.cityName = cityName;
        this.adName = adName;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAdName() {
        return adName;
    }
}

// A plain stand-in for the AMap search SDK's GeocodeQuery, because its servers can't be reached from here and it has no setting for another host.
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    private final String locationName;
    private final String city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }

    String getLocationName() {
        return locationName;
    }
}

/*
 * Starts an AMap reverse-geocode lookup for one coordinate, with PositionToEditActivity as both
 * the context and the result listener.
 */
package com.teldalia.kt.loc.activity;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;

class GeocodeRunnable implements Runnable {

    final PositionToEditActivity activity;
    private final LatLng latLng;

    GeocodeRunnable(PositionToEditActivity context, LatLng loc) {
        activity = context;
        latLng = loc;
    }

    @Override
    public void run() {
        // Each run makes a new GeocodeSearch and stores it on the activity, so that field holds
        // the search from the latest run.
        activity.geocodeSearch = new GeocodeSearch(activity);
        activity.geocodeSearch.setOnGeocodeSearchListener(activity);
        LatLonPoint latLngPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        // The query uses a 200-metre radius and AMap's own coordinate type; the address arrives
        // later in the activity's listener callback.
        RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLngPoint, 200, "autonavi");
        activity.geocodeSearch.getFromLocationAsyn(regeocodeQuery);
    }
}

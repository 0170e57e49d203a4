// A plain stand-in for Google Maps' CameraUpdate, because the real library needs the Play services app on the device.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** A camera move: a new target and/or zoom, or bounds to fit into the view. */
public final class CameraUpdate {
    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;
    private final int width, height, padding;

    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds, int width, int height, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    CameraPosition apply(CameraPosition current, int viewWidth, int viewHeight) {
        if (bounds == null) {
            // The zoom is taken as given with no limit, while Google Maps keeps the camera between
            // the map's minimum and maximum zoom levels.
            return new CameraPosition(target != null ? target : current.target,
                    zoom != null ? zoom : current.zoom);
        }
        int w = (width > 0 ? width : viewWidth) - 2 * padding;
        int h = (height > 0 ? height : viewHeight) - 2 * padding;
        double dx = Projection.x(bounds.northeast.longitude) - Projection.x(bounds.southwest.longitude);
        double dy = Projection.y(bounds.southwest.latitude) - Projection.y(bounds.northeast.latitude);
        double fit = 21;
        if (dx > 0 && w > 0) fit = Math.min(fit, Math.log(w / (Projection.TILE * dx)) / Math.log(2));
        if (dy > 0 && h > 0) fit = Math.min(fit, Math.log(h / (Projection.TILE * dy)) / Math.log(2));
        LatLng centre = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        return new CameraPosition(centre, (float) Math.max(2, fit));
    }
}

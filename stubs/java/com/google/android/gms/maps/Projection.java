// A plain stand-in for Google Maps' Projection, because the real library needs the Play services app on the device.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/** Web Mercator between the map view's pixels and coordinates, centred on the camera. */
public final class Projection {
    /**
     * Maps view pixels to coordinates by Web Mercator around the camera target; unlike Google
     * Maps, which scales 256 dp at zoom 0 by screen density and applies bearing and tilt, it uses
     * raw pixels and neither.
     */
    static final double TILE = 256;

    private final CameraPosition camera;
    private final int width, height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    static double y(double latitude) {
        double s = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, latitude))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    private double scale() {
        return TILE * Math.pow(2, camera.zoom);
    }

    public Point toScreenLocation(LatLng location) {
        double s = scale();
        double px = (x(location.longitude) - x(camera.target.longitude)) * s + width / 2.0;
        double py = (y(location.latitude) - y(camera.target.latitude)) * s + height / 2.0;
        return new Point((int) Math.round(px), (int) Math.round(py));
    }

    public LatLng fromScreenLocation(Point point) {
        double s = scale();
        double mx = x(camera.target.longitude) + (point.x - width / 2.0) / s;
        double my = y(camera.target.latitude) + (point.y - height / 2.0) / s;
        double longitude = mx * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
        return new LatLng(latitude, longitude);
    }
}

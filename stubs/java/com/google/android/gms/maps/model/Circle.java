// A plain stand-in for Google Maps' Circle, because the real library needs the Play services app on the device.
package com.google.android.gms.maps.model;

import java.util.List;

/** A circle kept on the stand-in map until it is removed or the map is cleared. */
public final class Circle {
    private final List<Circle> map;
    private final CircleOptions options;

    public Circle(CircleOptions options, List<Circle> map) {
        this.options = options;
        this.map = map;
    }

    public void remove() {
        map.remove(this);
    }

    public LatLng getCenter() {
        return options.center;
    }

    public double getRadius() {
        return options.radius;
    }

    public int getFillColor() {
        return options.fillColor;
    }

    public int getStrokeColor() {
        return options.strokeColor;
    }
}

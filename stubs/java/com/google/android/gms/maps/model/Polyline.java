// A plain stand-in for Google Maps' Polyline, because the real library needs the Play services app on the device.
package com.google.android.gms.maps.model;

import java.util.List;

/** A line kept on the stand-in map until it is removed. */
public final class Polyline {
    private final List<Polyline> map;

    public Polyline(List<Polyline> map) {
        this.map = map;
    }

    public void remove() {
        map.remove(this);
    }
}

// A plain stand-in for Google Maps' Marker, because the real library needs the Play services app on the device.
package com.google.android.gms.maps.model;

import java.util.List;

/** A marker kept on the stand-in map until it is removed or the map is cleared. */
public final class Marker {
    private final List<Marker> map;
    private final LatLng position;
    private final BitmapDescriptor icon;
    private String title, snippet;
    private boolean visible, infoWindowShown;

    public Marker(MarkerOptions options, List<Marker> map) {
        this.map = map;
        this.position = options.position;
        this.icon = options.icon;
        this.visible = options.visible;
    }

    public void remove() {
        map.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void showInfoWindow() {
        infoWindowShown = map.contains(this);
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown && map.contains(this);
    }
}

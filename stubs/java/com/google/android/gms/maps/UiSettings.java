// A plain stand-in for Google Maps' UiSettings, because the real library needs the Play services app on the device.
package com.google.android.gms.maps;

/** Keeps the switches the code sets; the stand-in map has no gestures of its own. */
public final class UiSettings {
    boolean zoomControls = true, compass = true;
    boolean zoomGestures = true, scrollGestures = true, rotateGestures = true, tiltGestures = true;

    public void setZoomControlsEnabled(boolean enabled) { zoomControls = enabled; }
    public void setCompassEnabled(boolean enabled) { compass = enabled; }
    public void setZoomGesturesEnabled(boolean enabled) { zoomGestures = enabled; }
    public void setScrollGesturesEnabled(boolean enabled) { scrollGestures = enabled; }
    public void setRotateGesturesEnabled(boolean enabled) { rotateGestures = enabled; }
    public void setTiltGesturesEnabled(boolean enabled) { tiltGestures = enabled; }

    public void setAllGesturesEnabled(boolean enabled) {
        zoomGestures = scrollGestures = rotateGestures = tiltGestures = enabled;
    }

    public boolean isScrollGesturesEnabled() { return scrollGestures; }
}

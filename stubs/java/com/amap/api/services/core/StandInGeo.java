// The AMap search stand-in's own answers (no such class in the real SDK): address text from coordinates and back, because the SDK's servers can't be reached from here.
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInGeo {
    private static final Pattern COORDINATES = Pattern.compile("(-?\\d{1,2}(?:\\.\\d+)?)\\s*,\\s*(-?\\d{1,3}(?:\\.\\d+)?)");
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandInGeo() {
    }

    /** Results reach the listeners later, on the main thread, as the real SDK delivers them. */
    public static void deliver(Runnable answer) {
        MAIN.post(answer);
    }

    /** The address text that the stand-in gives a point: its coordinates. */
    public static String addressOf(LatLonPoint point) {
        return String.format(Locale.US, "%.6f,%.6f", point.getLatitude(), point.getLongitude());
    }

    /** The point of an address: the coordinates it holds, else a point derived from its text. */
    public static LatLonPoint pointOf(String address) {
        Matcher m = COORDINATES.matcher(address);
        if (m.find()) {
            double lat = Double.parseDouble(m.group(1));
            double lon = Double.parseDouble(m.group(2));
            if (Math.abs(lat) <= 90 && Math.abs(lon) <= 180) {
                return new LatLonPoint(lat, lon);
            }
        }
        int h = address.trim().hashCode();
        double lat = ((h >>> 16) & 0xffff) / 65535.0 * 120 - 60;
        double lon = (h & 0xffff) / 65535.0 * 360 - 180;
        return new LatLonPoint(Math.round(lat * 1e6) / 1e6, Math.round(lon * 1e6) / 1e6);
    }

    /** The point at a distance in metres and a bearing in degrees from a centre. */
    public static LatLonPoint offset(LatLonPoint centre, double metres, double bearing) {
        double rad = Math.toRadians(bearing);
        double lat = centre.getLatitude() + metres * Math.cos(rad) / 111320.0;
        double lon = centre.getLongitude()
                + metres * Math.sin(rad) / (111320.0 * Math.cos(Math.toRadians(centre.getLatitude())));
        return new LatLonPoint(Math.round(lat * 1e6) / 1e6, Math.round(lon * 1e6) / 1e6);
    }
}

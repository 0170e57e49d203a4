/*
 * Mirrors the nested JSON of a place details reply so a mapper can fill it, one class per nesting
 * level down to the coordinate pair.
 */
package com.teldalia.kt.loc.data;

/**
 * Place details reply: only result.geometry.location is read.
 */
public class LatLngGoogleData {
    public String status;
    public Result result;

    public static class Result {
        public Geometry geometry;
    }

    public static class Geometry {
        public Location location;
    }

    public static class Location {
        public double lat;
        public double lng;
    }
}

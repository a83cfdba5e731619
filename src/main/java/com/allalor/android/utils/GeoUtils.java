/*
 * Moves a map LatLng by a distance and a heading, treating the earth as a sphere with the radius
 * below.
 */
package com.allalor.android.utils;

import com.google.android.gms.maps.model.LatLng;

public final class GeoUtils {

    private static final double EARTH_RADIUS_M = 6371009;

    /**
     * The point the given distance away from the start along the heading (degrees clockwise from
     * north), on a spherical earth.
     */
    public static LatLng offset(LatLng from, double distanceM, double heading) {
        // Angular distance in radians: 1000 m is about 0.000157 rad, or about 0.009 degrees of
        // latitude when moving due north.
        double distance = distanceM / EARTH_RADIUS_M;
        double bearing = Math.toRadians(heading);
        double lat = Math.toRadians(from.latitude);
        double lng = Math.toRadians(from.longitude);
        double toLat = Math.asin(Math.sin(lat) * Math.cos(distance)
                + Math.cos(lat) * Math.sin(distance) * Math.cos(bearing));
        // Heading 90 at the equator gives toLat 0 and toLng equal to lng plus the angular
        // distance, a move due east.
        double toLng = lng + Math.atan2(Math.sin(bearing) * Math.sin(distance) * Math.cos(lat),
                Math.cos(distance) - Math.sin(lat) * Math.sin(toLat));
        return new LatLng(Math.toDegrees(toLat), Math.toDegrees(toLng));
    }
}

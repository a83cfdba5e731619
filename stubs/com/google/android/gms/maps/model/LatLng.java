// Stand-in for Google Maps' LatLng (com.google.android.gms.maps.model): a point in degrees.
package com.google.android.gms.maps.model;

/**
 * Values are kept as given and compared by identity; Google Maps' LatLng clamps latitude, wraps
 * longitude and defines equals.
 */
public final class LatLng {

	/** Latitude. */
	public final double latitude;
	/** Longitude. */
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return "lat/lng: (" + latitude + "," + longitude + ")";
	}
}

// Stand-in for Google Maps' LatLng (com.google.android.gms.maps.model): a point in degrees.
package com.google.android.gms.maps.model;

public final class LatLng {

	/** Latitude. */
	public final double b;
	/** Longitude. */
	public final double c_3;

	public LatLng(double latitude, double longitude) {
		this.b = latitude;
		this.c_3 = longitude;
	}

	@Override
	public String toString() {
		return "lat/lng: (" + b + "," + c_3 + ")";
	}
}

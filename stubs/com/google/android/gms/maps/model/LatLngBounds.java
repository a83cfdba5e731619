// Stand-in for Google Maps' LatLngBounds (com.google.android.gms.maps.model): a box between two corners.
package com.google.android.gms.maps.model;

public final class LatLngBounds {

	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	/** The middle of the box, across the 180th meridian when the box spans it. */
	public LatLng center() {
		double east = northeast.c_3;
		if (southwest.c_3 > east) {
			east += 360;
		}
		double lng = (southwest.c_3 + east) / 2;
		return new LatLng((southwest.b + northeast.b) / 2, lng > 180 ? lng - 360 : lng);
	}
}

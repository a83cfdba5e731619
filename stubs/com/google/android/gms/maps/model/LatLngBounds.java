// Stand-in for Google Maps' LatLngBounds (com.google.android.gms.maps.model): a box between two corners, and its Builder: the smallest box holding the points given.
package com.google.android.gms.maps.model;

public final class LatLngBounds {

	public final LatLng southwest;
	public final LatLng northeast;

	/**
	 * The stub does not check that southwest lies south of northeast; Google Maps throws
	 * IllegalArgumentException in that case.
	 */
	public LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	/** The middle of the box, across the 180th meridian when the box spans it. */
	public LatLng center() {
		double east = northeast.longitude;
		if (southwest.longitude > east) {
			east += 360;
		}
		double lng = (southwest.longitude + east) / 2;
		return new LatLng((southwest.latitude + northeast.latitude) / 2, lng > 180 ? lng - 360 : lng);
	}

	/**
	 * There is no build() here, unlike Google Maps' Builder.
	 */
	public static final class Builder {

		/** South, north, west and east edges; west is NaN until a point is included. */
		public double south = Double.POSITIVE_INFINITY;
		public double north = Double.NEGATIVE_INFINITY;
		public double west = Double.NaN;
		public double east = Double.NaN;

		/** Includes the point; a longitude outside the box widens it on the nearer side. */
		public Builder include(LatLng point) {
			south = Math.min(south, point.latitude);
			north = Math.max(north, point.latitude);
			final double lng = point.longitude;
			if (Double.isNaN(west)) {
				west = lng;
				east = lng;
			} else if (!(west <= east ? west <= lng && lng <= east : lng >= west || lng <= east)) {
				if ((west - lng + 360) % 360 < (lng - east + 360) % 360) {
					west = lng;
				} else {
					east = lng;
				}
			}
			return this;
		}
	}
}

// Stand-in for Google Maps' LatLngBounds builder (com.google.android.gms.maps.model, obfuscated name h): the smallest box holding the points given.
package com.google.android.gms.maps.model;

public final class h {

	/** South, north, west and east edges; west is NaN until a point is included. */
	public double a = Double.POSITIVE_INFINITY;
	public double b = Double.NEGATIVE_INFINITY;
	public double c = Double.NaN;
	public double d = Double.NaN;

	/** Includes the point; a longitude outside the box widens it on the nearer side. */
	public h a(LatLng point) {
		a = Math.min(a, point.b);
		b = Math.max(b, point.b);
		final double lng = point.c_3;
		if (Double.isNaN(c)) {
			c = lng;
			d = lng;
		} else if (!(c <= d ? c <= lng && lng <= d : lng >= c || lng <= d)) {
			if ((c - lng + 360) % 360 < (lng - d + 360) % 360) {
				c = lng;
			} else {
				d = lng;
			}
		}
		return this;
	}
}

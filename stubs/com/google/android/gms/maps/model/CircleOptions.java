// Stand-in for Google Maps' CircleOptions (com.google.android.gms.maps.model): how a new circle looks.
package com.google.android.gms.maps.model;

public final class CircleOptions {
	/** Centre. */
	public LatLng b;
	/** Radius in metres. */
	public double c_3;
	/** Stroke width. */
	public float d;
	/** Stroke colour. */
	public int e;
	/** Fill colour. */
	public int f_3;
}

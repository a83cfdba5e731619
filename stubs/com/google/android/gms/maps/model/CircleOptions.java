// Stand-in for Google Maps' CircleOptions (com.google.android.gms.maps.model): how a new circle looks.
package com.google.android.gms.maps.model;

/**
 * Stroke width and colour start at 0 here; Google Maps defaults them to 10 and black.
 */
public final class CircleOptions {
	/** Centre. */
	public LatLng center;
	/** Radius in metres. */
	public double radius;
	/** Stroke width. */
	public float strokeWidth;
	/** Stroke colour. */
	public int strokeColor;
	/** Fill colour. */
	public int fillColor;
}

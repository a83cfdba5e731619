// Stand-in for Google Maps' MarkerOptions (com.google.android.gms.maps.model): how a new marker looks.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	/** Position. */
	public LatLng position;
	/** Draggable. */
	public boolean draggable;
}

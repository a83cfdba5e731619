// Stand-in for Google Maps' Marker (com.google.android.gms.maps.model): a marker on the map.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.internal.MarkerDelegate;

public final class Marker {

	public final MarkerDelegate delegate;

	public Marker(MarkerDelegate delegate) {
		this.delegate = delegate;
	}

	/** Position. */
	public LatLng getPosition() {
		return delegate.position;
	}

	public void setPosition(LatLng position) {
		delegate.position = position;
	}
}

// Stand-in for Google Maps' Marker (com.google.android.gms.maps.model, obfuscated name k): a marker on the map.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.a.MarkerDelegate;

public final class k {

	public final MarkerDelegate a;

	public k(MarkerDelegate delegate) {
		this.a = delegate;
	}

	/** Position. */
	public LatLng a() {
		return a.position;
	}

	public void a(LatLng position) {
		a.position = position;
	}
}

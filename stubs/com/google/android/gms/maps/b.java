// Stand-in for Google Maps' camera update factory (com.google.android.gms.maps, obfuscated name b).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class b {

	private b() {
	}

	/** Centres on a point, keeping the zoom. */
	public static CameraUpdate a(LatLng target) {
		return new CameraUpdate(target, null);
	}

	/** Shows the given area. */
	public static CameraUpdate a(LatLngBounds bounds) {
		return new CameraUpdate(null, bounds);
	}
}

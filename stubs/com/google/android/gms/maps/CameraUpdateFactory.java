// Stand-in for Google Maps' CameraUpdateFactory (com.google.android.gms.maps).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	/** Centres on a point, keeping the zoom. */
	public static CameraUpdate newLatLng(LatLng target) {
		return new CameraUpdate(target, null);
	}

	/** Shows the given area. */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds) {
		// This takes no padding argument, unlike Google Maps' newLatLngBounds(bounds, padding).
		return new CameraUpdate(null, bounds);
	}
}

// Stand-in for Google Maps' GoogleMap (com.google.android.gms.maps, obfuscated name c): a map whose state is kept by its delegate a.
package com.google.android.gms.maps;

import com.google.android.gms.maps.a.MapDelegate;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.e;
import com.google.android.gms.maps.model.k;

public class c {

	public final MapDelegate a = new MapDelegate();

	c() {
	}

	/** Adds a marker. */
	public final k a(MarkerOptions options) {
		return a.addMarker(options);
	}

	/** Adds a circle. */
	public final e a(CircleOptions options) {
		return a.addCircle(options);
	}

	/** Moves the camera. */
	public final void a(CameraUpdate update) {
		if (update.bounds != null) {
			a.moveCamera(update.bounds);
		} else {
			a.moveCamera(update.target);
		}
	}
}

// Stand-in for Google Maps' map-click bridge (com.google.android.gms.maps, obfuscated name f): hands the renderer's clicks to the app's listener.
package com.google.android.gms.maps;

import com.google.android.gms.maps.a.au;
import com.google.android.gms.maps.model.LatLng;

public final class f implements au {

	final c map;
	final h listener;

	public f(c map, h listener) {
		this.map = map;
		this.listener = listener;
	}

	@Override
	public void a(LatLng point) {
		listener.a(point);
	}
}

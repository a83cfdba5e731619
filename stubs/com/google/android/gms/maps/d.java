// Stand-in for Google Maps' map-long-click bridge (com.google.android.gms.maps, obfuscated name d): hands the renderer's long clicks to the app's listener.
package com.google.android.gms.maps;

import com.google.android.gms.maps.a.bg;
import com.google.android.gms.maps.model.LatLng;

public final class d implements bg {

	final c map;
	final i listener;

	public d(c map, i listener) {
		this.map = map;
		this.listener = listener;
	}

	@Override
	public void a(LatLng point) {
		listener.a(point);
	}
}

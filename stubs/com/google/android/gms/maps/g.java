// Stand-in for Google Maps' my-location bridge (com.google.android.gms.maps, obfuscated name g): hands the renderer's location fixes to the app's listener.
package com.google.android.gms.maps;

import android.location.Location;

import com.google.android.gms.maps.a.ba;

public final class g implements ba {

	final c map;
	final j listener;

	public g(c map, j listener) {
		this.map = map;
		this.listener = listener;
	}

	@Override
	public void a(Location location) {
		listener.a(location);
	}
}

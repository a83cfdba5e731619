// Stand-in for Google Maps' map-click listener (com.google.android.gms.maps, obfuscated name h).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public interface h {
	void a(LatLng point);
}

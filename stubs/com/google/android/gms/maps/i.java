// Stand-in for Google Maps' map-long-click listener (com.google.android.gms.maps, obfuscated name i).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public interface i {
	void a(LatLng point);
}

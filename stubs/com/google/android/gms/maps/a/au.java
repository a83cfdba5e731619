// Stand-in for the Google Maps renderer's map-click callback (com.google.android.gms.maps.a, obfuscated name au).
package com.google.android.gms.maps.a;

import com.google.android.gms.maps.model.LatLng;

public interface au {
	void a(LatLng point);
}

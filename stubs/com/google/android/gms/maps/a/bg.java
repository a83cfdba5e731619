// Stand-in for the Google Maps renderer's map-long-click callback (com.google.android.gms.maps.a, obfuscated name bg).
package com.google.android.gms.maps.a;

import com.google.android.gms.maps.model.LatLng;

public interface bg {
	void a(LatLng point);
}

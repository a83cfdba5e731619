// Stand-in for the Google Maps renderer's my-location-change callback (com.google.android.gms.maps.a, obfuscated name ba).
package com.google.android.gms.maps.a;

import android.location.Location;

public interface ba {
	void a(Location location);
}

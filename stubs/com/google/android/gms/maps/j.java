// Stand-in for Google Maps' my-location-change listener (com.google.android.gms.maps, obfuscated name j).
package com.google.android.gms.maps;

import android.location.Location;

public interface j {
	void a(Location location);
}

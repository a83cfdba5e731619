// Stand-in for Google Maps' GoogleMap (com.google.android.gms.maps) under its real name, as MapHostFragment uses it: the same map as c.
package com.google.android.gms.maps;

public final class GoogleMap extends c {

	GoogleMap() {
	}
}

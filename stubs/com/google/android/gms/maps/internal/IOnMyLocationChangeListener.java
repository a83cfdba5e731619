// Stand-in for the Google Maps renderer's my-location-change callback (com.google.android.gms.maps.internal).
package com.google.android.gms.maps.internal;

import android.location.Location;

public interface IOnMyLocationChangeListener {
	void onMyLocationChange(Location location);
}

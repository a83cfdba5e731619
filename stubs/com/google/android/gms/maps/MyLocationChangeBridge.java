// Stand-in for Google Maps' my-location bridge (com.google.android.gms.maps): hands the renderer's location fixes to the app's listener.
package com.google.android.gms.maps;

import android.location.Location;

import com.google.android.gms.maps.internal.IOnMyLocationChangeListener;

public final class MyLocationChangeBridge implements IOnMyLocationChangeListener {

	final GoogleMap map;
	final GoogleMap.OnMyLocationChangeListener listener;

	public MyLocationChangeBridge(GoogleMap map, GoogleMap.OnMyLocationChangeListener listener) {
		this.map = map;
		this.listener = listener;
	}

	@Override
	public void onMyLocationChange(Location location) {
		listener.onMyLocationChange(location);
	}
}

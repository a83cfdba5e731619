// Stand-in for Google Maps' map-click bridge (com.google.android.gms.maps): hands the renderer's clicks to the app's listener.
package com.google.android.gms.maps;

import com.google.android.gms.maps.internal.IOnMapClickListener;
import com.google.android.gms.maps.model.LatLng;

public final class MapClickBridge implements IOnMapClickListener {

	final GoogleMap map;
	final GoogleMap.OnMapClickListener listener;

	public MapClickBridge(GoogleMap map, GoogleMap.OnMapClickListener listener) {
		this.map = map;
		this.listener = listener;
	}

	@Override
	public void onMapClick(LatLng point) {
		listener.onMapClick(point);
	}
}

// Stand-in for Google Maps' map-long-click bridge (com.google.android.gms.maps): hands the renderer's long clicks to the app's listener.
package com.google.android.gms.maps;

import com.google.android.gms.maps.internal.IOnMapLongClickListener;
import com.google.android.gms.maps.model.LatLng;

public final class MapLongClickBridge implements IOnMapLongClickListener {

	final GoogleMap map;
	final GoogleMap.OnMapLongClickListener listener;

	public MapLongClickBridge(GoogleMap map, GoogleMap.OnMapLongClickListener listener) {
		this.map = map;
		this.listener = listener;
	}

	@Override
	public void onMapLongClick(LatLng point) {
		listener.onMapLongClick(point);
	}
}

// Stand-in for Google Maps' marker-drag bridge (com.google.android.gms.maps): hands the renderer's drags to the app's listener.
package com.google.android.gms.maps;

import com.google.android.gms.maps.internal.IOnMarkerDragListener;
import com.google.android.gms.maps.model.Marker;

public final class MarkerDragBridge implements IOnMarkerDragListener {

	final GoogleMap map;
	final GoogleMap.OnMarkerDragListener listener;

	public MarkerDragBridge(GoogleMap map, GoogleMap.OnMarkerDragListener listener) {
		this.map = map;
		this.listener = listener;
	}

	@Override
	public void onMarkerDragStart(Marker marker) {
		// Start and end drop the marker, but the Google Maps listener receives it.
		listener.onMarkerDragStart();
	}

	@Override
	public void onMarkerDrag(Marker marker) {
		listener.onMarkerDrag(marker);
	}

	@Override
	public void onMarkerDragEnd(Marker marker) {
		listener.onMarkerDragEnd();
	}
}

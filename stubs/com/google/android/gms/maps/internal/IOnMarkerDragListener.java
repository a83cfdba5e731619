// Stand-in for the Google Maps renderer's marker-drag callback (com.google.android.gms.maps.internal).
package com.google.android.gms.maps.internal;

import com.google.android.gms.maps.model.Marker;

public interface IOnMarkerDragListener {
	/** Drag started. */
	void onMarkerDragStart(Marker marker);

	/** Dragged. */
	void onMarkerDrag(Marker marker);

	/** Drag ended. */
	void onMarkerDragEnd(Marker marker);
}

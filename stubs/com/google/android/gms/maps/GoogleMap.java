// Stand-in for Google Maps' GoogleMap (com.google.android.gms.maps): a map whose state is kept by its delegate, and the map's listener interfaces.
package com.google.android.gms.maps;

import android.location.Location;

import com.google.android.gms.maps.internal.MapDelegate;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

	/**
	 * This stub has no setOn...Listener methods; listeners go onto this delegate through the
	 * bridge classes.
	 */
	public final MapDelegate delegate = new MapDelegate();

	GoogleMap() {
	}

	/** Adds a marker. */
	public final Marker addMarker(MarkerOptions options) {
		return delegate.addMarker(options);
	}

	/** Adds a circle. */
	public final Circle addCircle(CircleOptions options) {
		return delegate.addCircle(options);
	}

	/** Moves the camera. */
	public final void moveCamera(CameraUpdate update) {
		if (update.bounds != null) {
			delegate.moveCamera(update.bounds);
		} else {
			delegate.moveCamera(update.target);
		}
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	/**
	 * Start and end get no Marker here; in Google Maps all three callbacks receive the dragged
	 * marker.
	 */
	public interface OnMarkerDragListener {
		/** Drag started. */
		void onMarkerDragStart();

		/** Dragged. */
		void onMarkerDrag(Marker marker);

		/** Drag ended. */
		void onMarkerDragEnd();
	}
}

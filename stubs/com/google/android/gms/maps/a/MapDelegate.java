// Stand-in for the Google Maps renderer (com.google.android.gms.maps.a): keeps what the app draws and calls its listeners for a run's gestures.
package com.google.android.gms.maps.a;

import android.location.Location;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.e;
import com.google.android.gms.maps.model.k;

import java.util.ArrayList;
import java.util.List;

public final class MapDelegate {

	public final List<k> markers = new ArrayList<k>();
	public final List<e> circles = new ArrayList<e>();
	/** The camera's centre and, after a bounds update, the area it shows; null until moved. */
	public LatLng cameraTarget;
	public LatLngBounds cameraBounds;
	public boolean myLocationEnabled;
	private au clickListener;
	private bg longClickListener;
	private ba myLocationListener;
	private ar dragListener;

	/** Turns the my-location layer on or off. */
	public void c(boolean enabled) throws RemoteException {
		myLocationEnabled = enabled;
	}

	public void a(au listener) throws RemoteException {
		clickListener = listener;
	}

	public void a(bg listener) throws RemoteException {
		longClickListener = listener;
	}

	public void a(ba listener) throws RemoteException {
		myLocationListener = listener;
	}

	public void a(ar listener) throws RemoteException {
		dragListener = listener;
	}

	public k addMarker(MarkerOptions options) {
		final k marker = new k(new MarkerDelegate(options.b, options.g));
		markers.add(marker);
		return marker;
	}

	public e addCircle(CircleOptions options) {
		final CircleDelegate delegate = new CircleDelegate(this, options);
		final e circle = new e(delegate);
		delegate.circle = circle;
		circles.add(circle);
		return circle;
	}

	/** Centres the camera on target, keeping the size of the area shown. */
	public void moveCamera(LatLng target) {
		if (cameraBounds != null && cameraTarget != null) {
			final double lat = target.b - cameraTarget.b;
			final double lng = target.c_3 - cameraTarget.c_3;
			cameraBounds = new LatLngBounds(new LatLng(cameraBounds.southwest.b + lat, cameraBounds.southwest.c_3 + lng),
					new LatLng(cameraBounds.northeast.b + lat, cameraBounds.northeast.c_3 + lng));
		}
		cameraTarget = target;
	}

	/** Shows exactly the given area. */
	public void moveCamera(LatLngBounds bounds) {
		cameraBounds = bounds;
		cameraTarget = bounds.center();
	}

	/** A tap on the map. */
	public void click(LatLng point) {
		if (clickListener != null) {
			clickListener.a(point);
		}
	}

	/** A long press on the map. */
	public void longClick(LatLng point) {
		if (longClickListener != null) {
			longClickListener.a(point);
		}
	}

	/** A new fix of the device's position, reported while the my-location layer is on. */
	public void myLocationChanged(Location location) {
		if (myLocationEnabled && myLocationListener != null) {
			myLocationListener.a(location);
		}
	}

	/** Drags a draggable marker of this map to a new position. */
	public void dragMarker(k marker, LatLng to) {
		if (!marker.a.draggable || !markers.contains(marker)) {
			return;
		}
		if (dragListener != null) {
			dragListener.a(marker);
		}
		marker.a(to);
		if (dragListener != null) {
			dragListener.b(marker);
			dragListener.c(marker);
		}
	}
}

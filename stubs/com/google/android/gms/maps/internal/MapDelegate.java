// Stand-in for the Google Maps renderer (com.google.android.gms.maps.internal): keeps what the app draws and calls its listeners for a run's gestures.
package com.google.android.gms.maps.internal;

import android.location.Location;
import android.os.RemoteException;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class MapDelegate {

	public final List<Marker> markers = new ArrayList<Marker>();
	public final List<Circle> circles = new ArrayList<Circle>();
	/** The camera's centre and, after a bounds update, the area it shows; null until moved. */
	public LatLng cameraTarget;
	public LatLngBounds cameraBounds;
	public boolean myLocationEnabled;
	private IOnMapClickListener clickListener;
	private IOnMapLongClickListener longClickListener;
	private IOnMyLocationChangeListener myLocationListener;
	private IOnMarkerDragListener dragListener;

	/** Turns the my-location layer on or off. */
	public void setMyLocationEnabled(boolean enabled) throws RemoteException {
		myLocationEnabled = enabled;
	}

	public void setOnMapClickListener(IOnMapClickListener listener) throws RemoteException {
		clickListener = listener;
	}

	public void setOnMapLongClickListener(IOnMapLongClickListener listener) throws RemoteException {
		longClickListener = listener;
	}

	public void setOnMyLocationChangeListener(IOnMyLocationChangeListener listener) throws RemoteException {
		myLocationListener = listener;
	}

	public void setOnMarkerDragListener(IOnMarkerDragListener listener) throws RemoteException {
		dragListener = listener;
	}

	public Marker addMarker(MarkerOptions options) {
		final Marker marker = new Marker(new MarkerDelegate(options.position, options.draggable));
		markers.add(marker);
		return marker;
	}

	public Circle addCircle(CircleOptions options) {
		final CircleDelegate delegate = new CircleDelegate(this, options);
		final Circle circle = new Circle(delegate);
		delegate.circle = circle;
		circles.add(circle);
		return circle;
	}

	/** Centres the camera on target, keeping the size of the area shown. */
	public void moveCamera(LatLng target) {
		// The box moves by the same number of degrees; Google Maps keeps the zoom, so on its
		// Mercator map the latitude span shown changes as the centre moves north or south.
		if (cameraBounds != null && cameraTarget != null) {
			final double lat = target.latitude - cameraTarget.latitude;
			final double lng = target.longitude - cameraTarget.longitude;
			cameraBounds = new LatLngBounds(new LatLng(cameraBounds.southwest.latitude + lat, cameraBounds.southwest.longitude + lng),
					new LatLng(cameraBounds.northeast.latitude + lat, cameraBounds.northeast.longitude + lng));
		}
		cameraTarget = target;
	}

	/** Shows exactly the given area. */
	public void moveCamera(LatLngBounds bounds) {
		// The stub shows exactly these bounds, while Google Maps fits them into the view at the
		// largest zoom that holds them, so it usually shows more along one axis.
		cameraBounds = bounds;
		cameraTarget = bounds.center();
	}

	/** A tap on the map. */
	public void click(LatLng point) {
		if (clickListener != null) {
			clickListener.onMapClick(point);
		}
	}

	/** A long press on the map. */
	public void longClick(LatLng point) {
		if (longClickListener != null) {
			longClickListener.onMapLongClick(point);
		}
	}

	/** A new fix of the device's position, reported while the my-location layer is on. */
	public void myLocationChanged(Location location) {
		if (myLocationEnabled && myLocationListener != null) {
			myLocationListener.onMyLocationChange(location);
		}
	}

	/** Drags a draggable marker of this map to a new position. */
	public void dragMarker(Marker marker, LatLng to) {
		if (!marker.delegate.draggable || !markers.contains(marker)) {
			return;
		}
		if (dragListener != null) {
			dragListener.onMarkerDragStart(marker);
		}
		marker.setPosition(to);
		if (dragListener != null) {
			dragListener.onMarkerDrag(marker);
			dragListener.onMarkerDragEnd(marker);
		}
	}
}

// Stand-in for the Google Maps renderer's marker (com.google.android.gms.maps.internal): what the app set on one marker.
package com.google.android.gms.maps.internal;

import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

public final class MarkerDelegate {

	public LatLng position;
	/**
	 * Draggable is fixed at creation here; Google Maps' Marker can change it with setDraggable.
	 */
	public final boolean draggable;
	public boolean infoWindowShown;

	public MarkerDelegate(LatLng position, boolean draggable) {
		this.position = position;
		this.draggable = draggable;
	}

	/** Shows the info window. */
	public void showInfoWindow() throws RemoteException {
		infoWindowShown = true;
	}
}

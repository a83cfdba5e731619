// Stand-in for the Google Maps renderer's marker (com.google.android.gms.maps.a): what the app set on one marker.
package com.google.android.gms.maps.a;

import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

public final class MarkerDelegate {

	public LatLng position;
	public final boolean draggable;
	public boolean infoWindowShown;

	public MarkerDelegate(LatLng position, boolean draggable) {
		this.position = position;
		this.draggable = draggable;
	}

	/** Shows the info window. */
	public void h() throws RemoteException {
		infoWindowShown = true;
	}
}

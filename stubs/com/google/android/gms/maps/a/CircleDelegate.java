// Stand-in for the Google Maps renderer's circle (com.google.android.gms.maps.a): what the app set on one circle.
package com.google.android.gms.maps.a;

import android.os.RemoteException;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.e;

public final class CircleDelegate {

	private final MapDelegate map;
	e circle;
	public LatLng center;
	public double radius;
	public final float strokeWidth;
	public final int strokeColor;
	public final int fillColor;

	CircleDelegate(MapDelegate map, CircleOptions options) {
		this.map = map;
		this.center = options.b;
		this.radius = options.c_3;
		this.strokeWidth = options.d;
		this.strokeColor = options.e;
		this.fillColor = options.f_3;
	}

	/** Moves the centre. */
	public void a(LatLng center) throws RemoteException {
		this.center = center;
	}

	/** Sets the radius in metres. */
	public void a(double radius) throws RemoteException {
		this.radius = radius;
	}

	/** Removes the circle from the map. */
	public void a() throws RemoteException {
		map.circles.remove(circle);
	}
}

// Stand-in for the Google Maps renderer's circle (com.google.android.gms.maps.internal): what the app set on one circle.
package com.google.android.gms.maps.internal;

import android.os.RemoteException;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;

public final class CircleDelegate {

	private final MapDelegate map;
	Circle circle;
	public LatLng center;
	public double radius;
	/**
	 * Stroke width and the colours stay fixed once the circle is made here; Google Maps' Circle
	 * can change them after it is drawn.
	 */
	public final float strokeWidth;
	public final int strokeColor;
	public final int fillColor;

	CircleDelegate(MapDelegate map, CircleOptions options) {
		this.map = map;
		this.center = options.center;
		this.radius = options.radius;
		this.strokeWidth = options.strokeWidth;
		this.strokeColor = options.strokeColor;
		this.fillColor = options.fillColor;
	}

	/** Moves the centre. */
	public void setCenter(LatLng center) throws RemoteException {
		this.center = center;
	}

	/** Sets the radius in metres. */
	public void setRadius(double radius) throws RemoteException {
		this.radius = radius;
	}

	/** Removes the circle from the map. */
	public void remove() throws RemoteException {
		map.circles.remove(circle);
	}
}

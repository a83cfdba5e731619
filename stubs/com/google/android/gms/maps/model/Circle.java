// Stand-in for Google Maps' Circle (com.google.android.gms.maps.model): a circle on the map.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.internal.CircleDelegate;

public final class Circle {

	public final CircleDelegate delegate;

	public Circle(CircleDelegate delegate) {
		this.delegate = delegate;
	}
}

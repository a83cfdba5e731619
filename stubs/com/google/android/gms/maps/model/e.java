// Stand-in for Google Maps' Circle (com.google.android.gms.maps.model, obfuscated name e): a circle on the map.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.a.CircleDelegate;

public final class e {

	public final CircleDelegate a;

	public e(CircleDelegate delegate) {
		this.a = delegate;
	}
}

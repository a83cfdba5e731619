// Stand-in for the Google Maps renderer's map-click callback (com.google.android.gms.maps.internal).
package com.google.android.gms.maps.internal;

import com.google.android.gms.maps.model.LatLng;

public interface IOnMapClickListener {
	void onMapClick(LatLng point);
}

/*
 * Implemented by a parent of MapHostFragment to receive the map once its view exists.
 */
package com.allalor.android.fragment.map;

import com.google.android.gms.maps.GoogleMap;

public interface OnMapReadyListener {
    public void onMapReady(GoogleMap googleMap);
}

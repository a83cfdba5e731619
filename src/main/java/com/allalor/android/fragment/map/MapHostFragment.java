/*
 * Hosts a map and hands it to an enclosing fragment: after the superclass builds the map view, a
 * parent fragment that implements OnMapReadyListener receives the GoogleMap from getMap(). If the
 * fragment is not nested, or its parent lacks the interface, no callback is made and the view is
 * returned as built.
 */
package com.allalor.android.fragment.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

public final class MapHostFragment extends SupportMapFragment {
    
    public static MapHostFragment newInstance() {
        return new MapHostFragment();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        
        final Fragment parent = getParentFragment();
        if (parent != null && parent instanceof OnMapReadyListener) {
            final OnMapReadyListener onMapReady = (OnMapReadyListener) parent;
            onMapReady.onMapReady(getMap());
        }
        return view;
    }
}

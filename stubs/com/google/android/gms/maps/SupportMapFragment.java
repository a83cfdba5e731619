// Stand-in for Google Maps' SupportMapFragment (com.google.android.gms.maps): a support Fragment showing a plain View in place of the rendered map.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (map == null) {
			map = new GoogleMap();
		}
		final View view = new View(inflater.getContext());
		view.setBackgroundColor(0xFFDCE8D0);
		return view;
	}

	/** The map; null until the fragment has made its view. */
	public final GoogleMap getMap() {
		return map;
	}
}

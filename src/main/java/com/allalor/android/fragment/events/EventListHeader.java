/*
 * Builds the list header view and holds the map and the location apart until both exist.
 * onMapReady and updateLocation each store their half and call showLocation, which draws only when
 * both are set. Each new location also starts a LocationAddressTask whose result goes to an
 * EventsMessageListener on this header.
 */
package com.allalor.android.fragment.events;

import android.content.Context;
import android.location.Location;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.allalor.android.R;
import com.allalor.android.fragment.map.MapHostFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Header of the check-in list: a map (MapHostFragment, added to the given manager) marking the
 * device's location, and a message line with the address found there.
 */
final class EventListHeader {

	final View view;
	final TextView messageView;
	private final Context context;
	private GoogleMap map;
	private Marker marker;
	private Location location;

	EventListHeader(Context context, FragmentManager fragmentManager) {
		this.context = context;
		view = View.inflate(context, R.layout.event_list_header, null);
		messageView = (TextView) view.findViewById(R.id.tvMessageEventListHeader);
		// A map kept from an earlier view of the list moves into this header.
		if (fragmentManager.findFragmentById(R.id.flMapEventListHeader) == null) {
			fragmentManager.beginTransaction().add(R.id.flMapEventListHeader, MapHostFragment.newInstance()).commit();
		}
	}

	/** A null message hides the line. */
	void setMessage(String message) {
		messageView.setText(message);
		// GONE removes the line from the layout rather than leaving a blank row.
		messageView.setVisibility(message != null ? View.VISIBLE : View.GONE);
	}

	/** A new location is marked on the map, and its address is looked up for the message line. */
	void updateLocation(Location location) {
		// Compared by reference: the same Location object is skipped, but an equal fix in a new
		// object is drawn and looked up again.
		if (location != null && location != this.location) {
			this.location = location;
			showLocation();
			new LocationAddressTask(context, new EventsMessageListener(this)).execute(location);
		}
	}

	void onMapReady(GoogleMap map) {
		this.map = map;
		showLocation();
	}

	// Moves the marker and the camera to the location, once both the map and a location exist.
	private void showLocation() {
		if (map != null && location != null) {
			LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
			// The marker is made once and then moved, so the map never holds more than one.
			if (marker == null) {
				MarkerOptions options = new MarkerOptions();
				options.position = position;
				marker = map.addMarker(options);
			} else {
				marker.setPosition(position);
			}
			// The camera is centred on the fix without changing the zoom.
			map.moveCamera(CameraUpdateFactory.newLatLng(position));
		}
	}
}

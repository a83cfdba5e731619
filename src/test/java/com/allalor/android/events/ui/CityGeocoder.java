/*
 * Replaces Geocoder.getFromLocationName under Robolectric when a test lists this class among its
 * shadows. The name match ignores case, maxResults is ignored, and any other name yields an empty
 * list, never null.
 */
package com.allalor.android.events.ui;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The device's geocoder for the tests: it knows one city, Madrid. */
@Implements(Geocoder.class)
public class CityGeocoder {

	@Implementation
	protected List<Address> getFromLocationName(String name, int maxResults) {
		List<Address> found = new ArrayList<Address>();
		if (name.equalsIgnoreCase("Madrid")) {
			Address madrid = new Address(Locale.getDefault());
			madrid.setLatitude(40.4168);
			madrid.setLongitude(-3.7038);
			found.add(madrid);
		}
		return found;
	}
}

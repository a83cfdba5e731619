/*
 * Registers this listener with every enabled provider and forwards each fix to the list's
 * onLocationUpdated. start hands over the newest cached fix first, and stop removes the
 * registrations from all providers at once.
 */
package com.allalor.android.fragment.events;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Feeds the device's location to a list: the newest last known fix at once, then each update.
 */
final class DeviceLocationListener implements LocationListener {

	final BaseListFragment fragment;

	DeviceLocationListener(BaseListFragment fragment) {
		this.fragment = fragment;
	}

	void start(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			Location last = null;
			for (String provider : manager.getProviders(true)) {
				Location fix = manager.getLastKnownLocation(provider);
				// The newest fix is chosen by fix time: of fixes at 1000 and 4000 ms, the one at
				// 4000 wins.
				if (fix != null && (last == null || fix.getTime() > last.getTime())) {
					last = fix;
				}
				// Each provider is asked for updates with a 60 s interval and a 50 m distance.
				manager.requestLocationUpdates(provider, 60000L, 50.0f, this);
			}
			if (last != null) {
				// Sent only after every provider is registered; if an exception ends the loop
				// early, no cached fix is sent.
				fragment.onLocationUpdated(last);
			}
		} catch (SecurityException e) {
			// Without the location permission the list stays empty.
			e.printStackTrace();
		}
	}

	void stop(Context context) {
		((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		fragment.onLocationUpdated(location);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}

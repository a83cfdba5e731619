/*
 * Takes one Location and asks Geocoder for at most one address, returning its first address line.
 * onPostExecute then passes that line to the listener on the main thread.
 */
package com.allalor.android.fragment.events;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;

import com.allalor.android.utils.MessageListener;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Finds the address at a location off the main thread and hands its first line to the listener.
 * Nothing is sent when no address is found.
 */
final class LocationAddressTask extends AsyncTask<Location, Object, String> {

	private final Context context;
	private final MessageListener listener;

	LocationAddressTask(Context context, MessageListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(Location... locations) {
		String line = null;
		try {
			// Only the first location passed to execute is used.
			List<Address> found = new Geocoder(context, Locale.getDefault())
					.getFromLocation(locations[0].getLatitude(), locations[0].getLongitude(), 1);
			if (found != null && !found.isEmpty()) {
				line = found.get(0).getAddressLine(0);
			}
		} catch (IOException e) {
			// A lookup that throws IOException leaves line null, so the listener hears nothing.
			e.printStackTrace();
		}
		return line;
	}

	@Override
	protected void onPostExecute(String line) {
		if (line != null) {
			listener.onMessage(line);
		}
	}
}

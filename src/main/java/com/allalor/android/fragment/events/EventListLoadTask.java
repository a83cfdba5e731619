/*
 * Reads the stored events inside a latitude and longitude box around the location, optionally only
 * those not yet ended. It returns the first page * 20 rows in date order as a cursor for the
 * EventsCursorLoadTask listener.
 */
package com.allalor.android.fragment.events;

import android.location.Location;

import com.activeandroid.ActiveAndroid;

/**
 * Loads the stored events near a location off the main thread, as EventsCursorLoadTask does: 20
 * rows a page, in date order. Mode 1 keeps the events not yet ended, mode 0 keeps them all. With
 * no location there are no rows.
 */
public final class EventListLoadTask extends EventsCursorLoadTask {

	private Location location;
	private int mode;

	public EventListLoadTask(EventsCursorLoadListener listener, int page, Location location, int mode) {
		super(listener, page);
		this.location = location;
		this.mode = mode;
	}

	@Override
	protected Object doInBackground(Object... params) {
		if(location == null) {
			return null;
		}
		// The box around the location spans the radius the server is asked for (accuracy plus
		// 200 m), in degrees: 111320 m a degree of latitude, less for longitude away from the
		// equator.
		double radius = location.getAccuracy() + 200.0;
		double lat = location.getLatitude();
		double lng = location.getLongitude();
		double dLat = radius / 111320.0;
		// Example: accuracy 50 m gives a 250 m radius, so dLat is 250 / 111320, about 0.00225°; at
		// latitude 60° the cosine is 0.5 and dLng is about 0.00449°. The floor of 0.01 keeps the
		// divisor above zero near the poles.
		double dLng = radius / (111320.0 * Math.max(Math.cos(Math.toRadians(lat)), 0.01));
		// event_list_end_at is in milliseconds, hence seconds now times 1000; the limit returns
		// every row up to the page, so page 3 gives the first 60 rows.
		String sql = "select e.event_list_name, e.event_list_ads, e.event_list_ads_img, e.event_list_created_at, e.event_list_date, e.event_list_followers, e.event_list_image, e.event_list_is_in_amazon, e.event_list_imfollowing, e.event_list_checkers, e.event_list_id, e.event_list_venue, e.Id as _id, e.event_list_state, e.event_list_town, e.event_list_country from pb_event_list e"
				+ " WHERE e.event_list_latitude BETWEEN CAST(? AS REAL) AND CAST(? AS REAL)"
				+ " AND e.event_list_longitude BETWEEN CAST(? AS REAL) AND CAST(? AS REAL)"
				+ (mode == 1 ? " AND e.event_list_end_at >=(strftime('%s','now'))*1000" : "")
				+ " ORDER BY e.event_list_date ASC LIMIT 0, " + (page * 20);
		// The bounds go in as strings, so the query casts them to REAL to compare them as numbers.
		String[] args = new String[]{String.valueOf(lat - dLat), String.valueOf(lat + dLat),
				String.valueOf(lng - dLng), String.valueOf(lng + dLng)};
		return ActiveAndroid.getDatabase().rawQuery(sql, args);
	}
}

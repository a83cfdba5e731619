/*
 * Queries the local events table off the UI thread and reports start, cursor and finish to an
 * EventsCursorLoadListener on the UI thread.
 */
package com.allalor.android.fragment.events;

import android.database.Cursor;
import android.os.AsyncTask;

import com.activeandroid.ActiveAndroid;

public class EventsCursorLoadTask extends AsyncTask<Object, Object, Object> {

	private EventsCursorLoadListener listener;
	int page;
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(listener != null) {
			listener.onLoadStarted();
		}
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		// Upcoming events, 20 rows per page
		String sql = "select e.event_list_name, e.event_list_ads, e.event_list_ads_img, e.event_list_created_at, e.event_list_date, e.event_list_followers, e.event_list_image, e.event_list_is_in_amazon, e.event_list_imfollowing, e.event_list_checkers, e.event_list_id, e.event_list_venue, e.Id as _id, e.event_list_state, e.event_list_town, e.event_list_country from pb_event_list e WHERE e.event_list_end_at >=(strftime('%s','now'))*1000  ORDER BY e.event_list_date ASC LIMIT 0, " + (page * 20);
		Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql, null);
		return cursor;
	}

	@Override
	protected void onPostExecute(Object result) {
		Cursor cursor = (Cursor) result;
		if(listener != null) {
			// An empty result is reported as null, so listeners see one case for no events.
			if(cursor == null || cursor.getCount() == 0) {
				listener.onCursorLoaded(null);
			} else {
				listener.onCursorLoaded(cursor);
			}
			listener.onLoadFinished();
		}
	}
	
	public EventsCursorLoadTask(EventsCursorLoadListener listener, int page) {
		super();
		this.listener = listener;
		this.page = page;
	}

}

/*
 * Loads a single EventDetails row by its event_details_id on a background thread and hands it to
 * an EventDetailsLoadListener on the UI thread.
 */
package com.allalor.android.fragment.events;

import android.os.AsyncTask;

import com.activeandroid.query.Select;
import com.allalor.android.event.model.EventDetails;

public final class EventDetailsLoadTask extends AsyncTask<Object, Object, Object> {

	private EventDetailsLoadListener listener;
	private String eventId;
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		Select query = new Select();
		// Runs off the UI thread; eventId is bound to the ? placeholder rather than concatenated
		// into the SQL.
		Object loaded = query.from(EventDetails.class).where("event_details_id = ?", eventId).executeSingle();
		return loaded;
	}

	@Override
	protected void onPostExecute(Object result) {
		EventDetails details = (EventDetails) result;
		if(listener != null) {
			// onLoadFinished is called after the details are delivered, not before.
			listener.onDetailsLoaded(details);
			listener.onLoadFinished();
		}
	}
	
	public EventDetailsLoadTask(EventDetailsLoadListener listener, String eventId) {
		super();
		this.listener = listener;
		this.eventId = eventId;
	}

}

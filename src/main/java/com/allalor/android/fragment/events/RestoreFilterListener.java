/*
 * Callback that puts stored search results into the list after a page request, swapping the
 * adapter cursor and ending the refresh without another request.
 */
package com.allalor.android.fragment.events;

import android.database.Cursor;

import com.allalor.android.fragment.events.filter.SearchedEventsCallback;

final class RestoreFilterListener implements SearchedEventsCallback {

	final EventsSearchFragment fragment;
	
	RestoreFilterListener(EventsSearchFragment f) {
		fragment = f;
	}

	@Override
	public void onStart() {
		// Nothing to do
	}

	@Override
	public void onResult(Cursor cursor) {
		fragment.adapter.changeCursor(cursor);
	}

	@Override
	public void onEnd() {
		fragment.finishRefresh();
	}

}

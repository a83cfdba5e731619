/*
 * Callback for a new search: shows the loading state, displays stored results, then hides loading
 * and asks the fragment for page 1 from the server.
 */
package com.allalor.android.fragment.events;

import android.database.Cursor;

import com.allalor.android.fragment.events.filter.SearchedEventsCallback;

final class SearchFilterListener implements SearchedEventsCallback {

	final EventsSearchFragment fragment;
	
	SearchFilterListener(EventsSearchFragment f) {
		fragment = f;
	}

	@Override
	public void onStart() {
		fragment.showLoading();
	}

	@Override
	public void onResult(Cursor cursor) {
		fragment.adapter.changeCursor(cursor);
	}

	@Override
	public void onEnd() {
		fragment.hideLoading();
		fragment.loadPage(1);
	}

}

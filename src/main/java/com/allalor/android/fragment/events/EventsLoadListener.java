/*
 * Links EventsCursorLoadTask to BaseListFragment for the first load of a list.
 */
package com.allalor.android.fragment.events;

import android.database.Cursor;

/**
 * First-load path of the event lists: shows loading and the stored rows, then requests page 1.
 */
final class EventsLoadListener implements EventsCursorLoadListener {

	final BaseListFragment fragment;

	EventsLoadListener(BaseListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadStarted() {
		fragment.showLoading();
	}

	@Override
	public void onCursorLoaded(Cursor cursor) {
		// changeCursor closes the cursor it replaces.
		fragment.adapter.changeCursor(cursor);
	}

	@Override
	public void onLoadFinished() {
		fragment.hideLoading();
		// The server request starts only after the stored rows are shown and hideLoading has set
		// footer state 1.
		fragment.loadPage(1);
	}
}

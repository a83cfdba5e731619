/*
 * Links EventsCursorLoadTask to BaseListFragment when rows are reread after a change.
 */
package com.allalor.android.fragment.events;

import android.database.Cursor;

/**
 * Refresh path of the event lists: swaps in the stored rows and ends the refresh, with no request.
 */
final class EventsRefreshListener implements EventsCursorLoadListener {

	final BaseListFragment fragment;

	EventsRefreshListener(BaseListFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Nothing happens at the start, so the footer keeps whatever state it had.
	 */
	@Override
	public void onLoadStarted() {
	}

	@Override
	public void onCursorLoaded(Cursor cursor) {
		fragment.adapter.changeCursor(cursor);
	}

	@Override
	public void onLoadFinished() {
		// finishRefresh also clears requesting, which lets the scroll listener resume.
		fragment.finishRefresh();
	}
}

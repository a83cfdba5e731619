/*
 * Handles later local page queries: swaps the adapter's cursor and clears the fragment's loading
 * flag so scrolling can request the next page.
 */
package com.allalor.android.fragment.talks;

import android.database.Cursor;

final class NextPageCallback implements CursorListener {

	final TalkListFragment fragment;
	
	NextPageCallback(TalkListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onCursorLoaded(Cursor cursor) {
		fragment.adapter.changeCursor(cursor);

	}

	@Override
	public void onPageLoaded() {
		fragment.loadingPage = false;
	}

}

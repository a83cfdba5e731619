/*
 * Handles the first local page query: shows its cursor in the adapter, then asks the server for
 * page 1.
 */
package com.allalor.android.fragment.talks;

import android.database.Cursor;

final class FirstPageCallback implements CursorListener {

	final TalkListFragment fragment;
	
	FirstPageCallback(TalkListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onCursorLoaded(Cursor cursor) {
		fragment.adapter.changeCursor(cursor);
	}

	@Override
	public void onPageLoaded() {
		fragment.requestPage(1);
	}

}

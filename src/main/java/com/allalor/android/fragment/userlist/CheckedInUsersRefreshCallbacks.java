/*
 * Callbacks for refreshing the checked-in list. Nothing happens at the start, loaded results
 * replace the adapter's cursor, and the end stops the fragment's loading state.
 */
package com.allalor.android.fragment.userlist;

import android.database.Cursor;

final class CheckedInUsersRefreshCallbacks
		implements CheckedUsersCallback
{
	final CheckedInUsersFragment fragment;

	CheckedInUsersRefreshCallbacks(CheckedInUsersFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onLoadStarted()
	{
		// Empty
	}

	@Override
	public void onResultsLoaded(Cursor cursor)
	{
		fragment.adapter.changeCursor(cursor);
	}

	@Override
	public void onLoadEnded()
	{
		fragment.stopLoading();
	}
}

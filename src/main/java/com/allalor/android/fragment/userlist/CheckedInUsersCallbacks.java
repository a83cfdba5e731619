/*
 * Callbacks for the first cursor load. Its start reloads the fragment and its results replace the
 * adapter's cursor. Its end calls loadFirstPage and then asks the server for page 1.
 */
package com.allalor.android.fragment.userlist;

import android.database.Cursor;

final class CheckedInUsersCallbacks
		implements CheckedUsersCallback
{
	final CheckedInUsersFragment fragment;

	CheckedInUsersCallbacks(CheckedInUsersFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onLoadStarted()
	{
		fragment.reload();
	}

	@Override
	public void onResultsLoaded(Cursor cursor)
	{
		fragment.adapter.changeCursor(cursor);
	}

	@Override
	public void onLoadEnded()
	{
		fragment.loadFirstPage();
		fragment.loadPage(1);
	}
}

package com.allalor.android.fragment.userlist;

import android.database.Cursor;

/**
 * Handles a reread of stored user rows after a page request, retry or return from details. The
 * list is left as it is at start, the new cursor is swapped in, and loading stops without
 * requesting more pages.
 */
final class UserListRetryCallback implements UserSearchCallback {
    final UserListFragment listFragment;

    UserListRetryCallback(UserListFragment fragment) {
        this.listFragment = fragment;
    }

    @Override
    public final void onLoadStarted() {}

    @Override
    public final void onDataLoaded(Cursor cursor) {
        listFragment.adapter.changeCursor(cursor);
    }

    @Override
    public final void onLoadFinished() {
        listFragment.stopLoading();
    }
}

package com.allalor.android.fragment.userlist;

import android.database.Cursor;

/**
 * Reload after a network page or visibility change: the list is not reset, the cursor is swapped
 * and loading stops.
 */
final class UserRelatedRetryCallback implements UserRelationCallback {
    final UserRelatedListFragment listFragment;

    UserRelatedRetryCallback(UserRelatedListFragment fragment) {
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
        // A tab left while its rows reloaded has no activity left for its footer.
        if (listFragment.isAdded()) {
            listFragment.stopLoading();
        }
    }

}

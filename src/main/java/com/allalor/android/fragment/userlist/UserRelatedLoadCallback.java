package com.allalor.android.fragment.userlist;

import android.database.Cursor;

/**
 * First load: resets the list, shows the local rows, then requests page 1 from the network.
 */
final class UserRelatedLoadCallback implements UserRelationCallback {
    final UserRelatedListFragment listFragment;

    UserRelatedLoadCallback(UserRelatedListFragment fragment) {
        this.listFragment = fragment;
    }

    @Override
    public final void onLoadStarted() {
        listFragment.reload();
    }

    @Override
    public final void onDataLoaded(Cursor cursor) {
        listFragment.adapter.changeCursor(cursor);
    }

    @Override
    public final void onLoadFinished() {
        // A tab left while its rows loaded has no activity left to load pages for.
        if (listFragment.isAdded()) {
            listFragment.loadFirstPage();
            listFragment.loadPage(1);
        }
    }
}

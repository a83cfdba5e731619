/*
 * Handles a reread of a band's stored rows. The list is left as it is at start, the new cursor is
 * swapped in, and loading stops without asking for more pages.
 */
package com.allalor.android.fragment.userlist;

import android.database.Cursor;

final class BandRetryCallback implements BandLoadListener {
    final BandFollowersFragment listFragment;

    BandRetryCallback(BandFollowersFragment fragment) {
        this.listFragment = fragment;
    }

    @Override
    public final void onLoadStart() {}

    @Override
    public final void onCursorLoaded(Cursor cursor) {
        listFragment.adapter.changeCursor(cursor);
    }

    @Override
    public final void onLoadFinished() {
        listFragment.stopLoading();
    }
}

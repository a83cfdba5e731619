/*
 * Drives the first load of a band's followers. The list is cleared when the local query starts,
 * the returned rows are shown, and remote paging then begins at page 1.
 */
package com.allalor.android.fragment.userlist;

import android.database.Cursor;

final class BandLoadCallback implements BandLoadListener {
    final BandFollowersFragment listFragment;

    BandLoadCallback(BandFollowersFragment fragment) {
        this.listFragment = fragment;
    }

    @Override
    public final void onLoadStart() {
        listFragment.reload();
    }

    @Override
    public final void onCursorLoaded(Cursor cursor) {
        listFragment.adapter.changeCursor(cursor);
    }

    @Override
    public final void onLoadFinished() {
        // loadFirstPage runs before loadPage(1); that request is skipped if another page request
        // already holds pageQueryId.
        listFragment.loadFirstPage();
        listFragment.loadPage(1);
    }
}

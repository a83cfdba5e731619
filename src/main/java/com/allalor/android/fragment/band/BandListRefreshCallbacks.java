package com.allalor.android.fragment.band;

import android.database.Cursor;

/**
 * Full refresh: paging is reset when the load starts, and page 1 is fetched from the network after
 * the cursor swap.
 */
final class BandListRefreshCallbacks implements BandListListener {

    final BandListFragment2 fragment;

    BandListRefreshCallbacks(BandListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoadStarted() {
        fragment.reload();
    }

    @Override
    public final void onCursorLoaded(Cursor cursor) {
        fragment.adapter2.changeCursor(cursor);
    }

    @Override
    public final void onLoadFinished() {
        // Paging state must be reset before the page request is sent.
        fragment.loadFirstPage();

        // Load first page
        fragment.loadPage(1);
    }
}

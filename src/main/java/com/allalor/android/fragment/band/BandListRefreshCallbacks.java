/*
 * Listener for a full refresh: load start makes the fragment reload, the loaded cursor replaces
 * the adapter's cursor, and finishing resets the fragment to its first page and then calls
 * loadPage(1).
 */
package com.allalor.android.fragment.band;

import android.database.Cursor;

final class BandListRefreshCallbacks implements BandListListener {

    final BaseBandListFragment fragment;

    BandListRefreshCallbacks(BaseBandListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoadStarted() {
        fragment.reload();
    }

    @Override
    public final void onCursorLoaded(Cursor cursor) {
        fragment.bandsAdapter.changeCursor(cursor);
    }

    @Override
    public final void onLoadFinished() {
        fragment.loadFirstPage();

        // Load first page
        fragment.loadPage(1);
    }
}

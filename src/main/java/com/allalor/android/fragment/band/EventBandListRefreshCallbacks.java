/*
 * Listener for the first local load: it swaps in the cursor and, once done, asks the fragment for
 * page 1, which starts the request cycle.
 */
package com.allalor.android.fragment.band;

import android.database.Cursor;

final class EventBandListRefreshCallbacks implements EventBandListListener {

    final EventBandListFragment fragment;

    EventBandListRefreshCallbacks(EventBandListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCursorLoaded(Cursor cursor) {
        fragment.bandsAdapter.changeCursor(cursor);
    }

    @Override
    public final void onLoadFinished() {
        // Load first page
        fragment.loadPage(1);
    }
}

/*
 * Listener for repeat loads after a network page: it only swaps the adapter's cursor, and
 * completion does nothing, so no new request follows.
 */
package com.allalor.android.fragment.band;

import android.database.Cursor;

final class EventBandListMoreCallbacks implements EventBandListListener {

    final EventBandListFragment fragment;

    EventBandListMoreCallbacks(EventBandListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCursorLoaded(Cursor cursor) {
        fragment.bandsAdapter.changeCursor(cursor);
    }

    @Override
    public final void onLoadFinished() {

    }
}

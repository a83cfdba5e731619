/*
 * Runs the first load of a BandEventsFragment. It shows loading before the local query, swaps in
 * the cursor, and then hides loading and requests page 1 from the server.
 */
package com.allalor.android.fragment.events;

import android.database.Cursor;

final class BandEventsLoadCallback implements CursorTaskCallback {
    final BandEventsFragment fragment;

    BandEventsLoadCallback(BandEventsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPreLoad() {
        fragment.showLoading();
    }

    @Override
    public final void onCursorLoaded(Cursor cursor) {
        fragment.adapter.changeCursor(cursor);
    }

    @Override
    public final void onPostLoad() {
        fragment.hideLoading();
        fragment.loadPage(1);
    }
}

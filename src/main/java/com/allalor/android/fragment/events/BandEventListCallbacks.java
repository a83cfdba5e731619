/*
 * Relays the first load of the checkable event list to EventListFragment. The loading indicator
 * shows when the load starts and the cursor goes into the fragment's adapter. When the load
 * finishes, the indicator hides and loadPage(1) requests the first page from the server.
 */
package com.allalor.android.fragment.events;

import android.database.Cursor;

/** Callbacks de la carga inicial de la lista de eventos checkables. */
final class BandEventListCallbacks implements EventsCursorLoadListener {

    private final EventListFragment fragment;

    BandEventListCallbacks(final EventListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadStarted() {
        fragment.showLoading();
    }

    @Override
    public void onCursorLoaded(final Cursor cursor) {
        fragment.adapter.changeCursor(cursor);
    }

    @Override
    public void onLoadFinished() {
        fragment.hideLoading();
        fragment.loadPage(1);
    }
}

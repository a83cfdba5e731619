package com.allalor.android.fragment.events;

import android.database.Cursor;

/** Callbacks de la carga inicial de la lista de eventos checkables. */
final class BandEventListCallbacks implements ListLoadCallbacks {

    private final EventListFragment fragment;

    BandEventListCallbacks(final EventListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadStart() {
        // Only the initial load shows the loading state.
        fragment.showLoading();
    }

    @Override
    public void onCursorLoaded(final Cursor cursor) {
        fragment.adapter.changeCursor(cursor);
    }

    @Override
    public void onRetry() {
        // Retry clears the items and fetches page 1 directly, without going through the load task.
        fragment.clearItems();
        fragment.fetchPage(1);
    }
}

package com.allalor.android.fragment.events;

import android.database.Cursor;

/** Callbacks de la carga de una página de la lista de eventos checkables. */
final class CheckableEventListCallbacks implements EventsCursorLoadListener {

    private final EventListFragment fragment;

    CheckableEventListCallbacks(final EventListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadStarted() {}

    @Override
    public void onCursorLoaded(final Cursor cursor) {
        fragment.adapter.changeCursor(cursor);
    }

    @Override
    public void onLoadFinished() {
        fragment.finishRefresh();
    }
}

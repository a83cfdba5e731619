/*
 * Handles local reloads of a UserEventsFragment. It shows no loading state, replaces the adapter's
 * cursor, and calls finishRefresh without starting a server request.
 */
package com.allalor.android.fragment.events;

import android.database.Cursor;

final class UserEventsRefreshCallback implements UserCursorTaskCallback {
    final UserEventsFragment fragment;

    UserEventsRefreshCallback(UserEventsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPreLoad() { /* no preload */ }

    @Override
    public final void onCursorLoaded(Cursor cursor) {
        fragment.adapter.changeCursor(cursor);
    }

    @Override
    public final void onPostLoad() {
        fragment.finishRefresh();
    }
}

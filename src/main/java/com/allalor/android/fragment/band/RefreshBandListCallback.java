/*
 * Refresh callback for UserBandsFragment: it calls reload first, swaps in the loaded cursor, then
 * calls loadFirstPage and requests page 1 from the server through loadPage.
 */
package com.allalor.android.fragment.band;

import android.database.Cursor;

final class RefreshBandListCallback implements BandListCallback {
    final UserBandsFragment listener;

    RefreshBandListCallback(UserBandsFragment listener) {
        this.listener = listener;
    }

    @Override
    public final void onPreLoad() {
        this.listener.reload();
    }

    @Override
    public final void onResult(Cursor cursor) {
        this.listener.bandsAdapter.changeCursor(cursor);
    }

    @Override
    public final void onPostLoad() {
        this.listener.loadFirstPage();
        this.listener.loadPage(1);
    }
}

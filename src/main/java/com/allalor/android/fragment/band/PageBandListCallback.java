/*
 * Page-load callback for UserBandsFragment: it does nothing before loading, swaps the adapter's
 * cursor to the loaded rows, then calls stopLoading.
 */
package com.allalor.android.fragment.band;

import android.database.Cursor;

final class PageBandListCallback implements BandListCallback {
    final UserBandsFragment listener;

    PageBandListCallback(UserBandsFragment listener) {
        this.listener = listener;
    }

    @Override
    public final void onPreLoad() {
    }

    @Override
    public final void onResult(Cursor cursor) {
        this.listener.bandsAdapter.changeCursor(cursor);
    }

    @Override
    public final void onPostLoad() {
        this.listener.stopLoading();
    }
}

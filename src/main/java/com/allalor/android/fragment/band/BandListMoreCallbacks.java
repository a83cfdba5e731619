/*
 * Listener for loading further pages: it ignores load start, hands each new cursor to the
 * fragment's adapter (changeCursor closes the previous one) and ends the fragment's loading state
 * when done.
 */
package com.allalor.android.fragment.band;

import android.database.Cursor;

final class BandListMoreCallbacks implements BandListListener {

    final BaseBandListFragment fragment;

    BandListMoreCallbacks(BaseBandListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoadStarted() {
    }

    @Override
    public final void onCursorLoaded(Cursor cursor) {
        fragment.bandsAdapter.changeCursor(cursor);
    }

    @Override
    public final void onLoadFinished() {
        fragment.stopLoading();
    }
}

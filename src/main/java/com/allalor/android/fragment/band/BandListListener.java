/*
 * Callback contract for loading a band cursor: load start, cursor ready, then finish.
 */
package com.allalor.android.fragment.band;

import android.database.Cursor;

public interface BandListListener {

    void onLoadStarted();

    void onCursorLoaded(Cursor cursor);

    void onLoadFinished();
}

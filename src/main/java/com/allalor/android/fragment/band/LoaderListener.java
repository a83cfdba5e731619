/*
 * Three steps reported by BandListLoader, in this order: loading started, the result cursor (null
 * when empty), and loading complete.
 */
package com.allalor.android.fragment.band;

import android.database.Cursor;

public interface LoaderListener {
    void onLoadStart();

    void onLoadResult(Cursor result);

    void onLoadComplete();
}

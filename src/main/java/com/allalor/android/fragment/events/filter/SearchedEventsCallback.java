/*
 * Implemented by whoever shows the searched events; SearchedEventsLoadTask calls it.
 */
package com.allalor.android.fragment.events.filter;

import android.database.Cursor;

/**
 * Call order is onStart, onResult (null when there are no rows), then onEnd.
 */
public interface SearchedEventsCallback {
    void onStart();

    void onResult(Cursor result);

    void onEnd();
}

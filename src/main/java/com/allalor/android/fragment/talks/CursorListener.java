/*
 * Pair of callbacks for a loaded cursor and the end of a page load.
 */
package com.allalor.android.fragment.talks;

import android.database.Cursor;

public interface CursorListener {
    void onCursorLoaded(Cursor cursor);
    public void onPageLoaded();
}

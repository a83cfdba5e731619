/*
 * Callbacks that receive a loaded Cursor, plus a separate signal once a page finishes loading.
 */
package com.allalor.android.fragment.talks;

import android.database.Cursor;

public interface MessagesPageListener {
    void onCursorLoaded(Cursor cursor);
    public void onPageLoaded();
}

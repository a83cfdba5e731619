/*
 * Steps BandUserListLoader reports, in order: start, then cursor or null, then finish.
 */
package com.allalor.android.fragment.userlist;

import android.database.Cursor;

public interface BandLoadListener {
    void onLoadStart();
    void onCursorLoaded(Cursor cursor);
    void onLoadFinished();
}

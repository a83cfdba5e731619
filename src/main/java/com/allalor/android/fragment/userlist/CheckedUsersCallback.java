/*
 * Progress hooks for CheckedUsersLoadTask: start, cursor delivered (possibly null), then end.
 */
package com.allalor.android.fragment.userlist;

import android.database.Cursor;

public interface CheckedUsersCallback {
    
    void onResultsLoaded(Cursor result);
    void onLoadEnded();
    void onLoadStarted();
}

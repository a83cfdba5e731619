/*
 * Receives RecentSearchQueryTask's start, data and finish notices on the UI thread; the data is
 * null when there are no rows.
 */
package com.allalor.android.fragment.userlist;

import android.database.Cursor;

public interface RecentSearchCallback {
  public void loadStarted();

  public void onDataLoaded(Cursor c);

  public void loadFinished();
}

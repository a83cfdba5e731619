/*
 * Notified by UserSearchQueryTask before the query, with the cursor or null, and then after it.
 */
package com.allalor.android.fragment.userlist;

import android.database.Cursor;

public interface UserSearchCallback {
  public void onLoadStarted();

  public void onDataLoaded(Cursor c);

  public void onLoadFinished();
}

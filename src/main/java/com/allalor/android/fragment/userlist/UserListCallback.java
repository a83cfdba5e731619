/*
 * Notified by EventUsersQueryTask before the query, with the cursor or null, and then after it.
 */
package com.allalor.android.fragment.userlist;

import android.database.Cursor;

public interface UserListCallback {
  public void loadStarted();

  public void cursorLoaded(Cursor c);

  public void loadFinished();
}

package com.allalor.android.fragment.userlist;

import android.database.Cursor;

/**
 * Hooks for UserSearchQueryTask. onDataLoaded receives null when nothing matched.
 */
public interface UserSearchCallback {
  public void loadStarted();

  public void onDataLoaded(Cursor c);

  public void loadFinished();
}

/*
 * Puts the recently searched users from RecentSearchQueryTask into the fragment's adapter and then
 * stops the loading state; the start notice is ignored, and an empty result arrives as a null
 * cursor.
 */
package com.allalor.android.fragment.userlist;

import android.database.Cursor;

final class UserSearchResultsCallback implements RecentSearchCallback {

  final UserSearchFragment fragment;

  UserSearchResultsCallback(UserSearchFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void loadStarted() {
  }

  @Override public void onDataLoaded(Cursor c) {
    fragment.adapter.changeCursor(c);
  }

  @Override public void loadFinished() {
    fragment.stopLoading();
  }
}

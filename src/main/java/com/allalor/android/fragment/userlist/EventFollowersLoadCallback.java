/*
 * Callback for the first local load of an event's followers: it reloads the list when the query
 * starts, shows the cursor, then resets to the first page and requests page 1 from the server.
 */
package com.allalor.android.fragment.userlist;

import android.database.Cursor;

final class EventFollowersLoadCallback implements UserListCallback {

  final EventFollowersFragment fragment;

  EventFollowersLoadCallback(EventFollowersFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void loadStarted() {
    fragment.reload();
  }

  @Override public void cursorLoaded(Cursor c) {
    fragment.adapter.changeCursor(c);
  }

  @Override public void loadFinished() {
    fragment.loadFirstPage();
    fragment.loadPage(1);
  }
}

/*
 * Callback for later local reloads of event followers: it shows the new cursor and only stops the
 * loading state, with no reset and no network request.
 */
package com.allalor.android.fragment.userlist;

import android.database.Cursor;

final class EventFollowersRetryCallback implements UserListCallback {

  final EventFollowersFragment fragment;

  EventFollowersRetryCallback(EventFollowersFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void loadStarted() {
  }

  @Override public void cursorLoaded(Cursor c) {
    fragment.adapter.changeCursor(c);
  }

  @Override public void loadFinished() {
    fragment.stopLoading();
  }
}

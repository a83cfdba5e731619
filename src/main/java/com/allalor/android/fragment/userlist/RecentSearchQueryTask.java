/*
 * Loads the locally stored users who appear in the searched-users table by joining it with the
 * user table on a background thread. The query returns up to page*20 rows starting at row 0. The
 * callback gets start, data (null when there are no rows) and finish on the UI thread.
 */
package com.allalor.android.fragment.userlist;

import android.database.Cursor;
import android.os.AsyncTask;

import com.activeandroid.ActiveAndroid;

public final class RecentSearchQueryTask extends AsyncTask {

  private RecentSearchCallback callback;
  private int page;

  public RecentSearchQueryTask(RecentSearchCallback callback, int page) {
    this.callback = callback;
    this.page = page;
  }

  @Override protected void onPreExecute() {
    super.onPreExecute();
    if (callback != null) {
      callback.loadStarted();
    }
  }

  @Override protected Object doInBackground(Object[] params) {
    Cursor cursor;
    String query;

    // There is no ORDER BY, so the row order is left to SQLite; page 2 gives "LIMIT 0, 40".
    query =
        "select u.Id as _id, u.user_list_im_following, u.user_list_created_at, u.user_list_image, u.user_list_is_in_amazon, u.user_list_nick, u.user_list_name, u.user_list_state, u.user_list_town, u.user_list_country from pb_user_list u, pb_user_list_searched s where s.user_list_searched_user_list_id = u.Id" + " LIMIT " + 0
            + ", " + (page * 20);
    // There are no placeholders, so the selection arguments are null.
    cursor = ActiveAndroid.getDatabase().rawQuery(query, null);

    return cursor;
  }

  @Override protected void onPostExecute(Object o) {
    Cursor c = (Cursor) o;
    if (callback != null) {
      // An empty result is closed and reported as null.
      if (c == null || c.getCount() == 0) {
        if (c != null) {
          c.close();
        }
        callback.onDataLoaded(null);
      } else {
        callback.onDataLoaded(c);
      }
      callback.loadFinished();
    }
  }
}

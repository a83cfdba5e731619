/*
 * Loads the users linked to one nick from the local database on a background thread. relationType
 * chooses the link table: 1 selects followers, 2 selects following, and 3 selects friends. The
 * nick is bound as a parameter. Rows come newest first by the link's creation time and are capped
 * at page*20. The callback gets start, data (null when there are no rows) and finish on the UI
 * thread.
 */
package com.allalor.android.fragment.userlist;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.activeandroid.ActiveAndroid;

public final class UserRelationQueryTask extends AsyncTask {

  Context context;
  private UserRelationCallback callback;
  private String userNick;
  private int relationType;
  private int page;

  public UserRelationQueryTask(Context context, UserRelationCallback callback, String userNick, int relationType,
      int page) {
    this.callback = callback;
    this.userNick = userNick;
    // Any value outside 1 to 3 becomes 3, so 0, -1 or 7 all select the friends tables.
    if (relationType > 0 && relationType <= 3) {
      this.relationType = relationType;
    } else {
      this.relationType = 3;
    }
    this.page = page;
    this.context = context;
  }

  @Override protected void onPreExecute() {
    super.onPreExecute();
    if (callback != null) {
      callback.onLoadStarted();
    }
  }

  @Override protected Object doInBackground(Object[] params) {
    Cursor cursor;
    // These friends-table clauses are the defaults; case 3 keeps them unchanged.
    String from = " from pb_user_list_by_user_friends uu, pb_user_list u";
    String where = " where uu.user_list_by_user_friends_user_list_id = u.Id";
    String and = " AND uu.user_list_by_user_friends_user_nick = ";
    String order = " order by uu.user_list_by_user_friends_created_at desc LIMIT ";
    switch (relationType) {
      case 1:
        // In the followers tables the column names use the singular "follower", unlike the table
        // name.
        from = " from pb_user_list_by_user_followers uu, pb_user_list u";
        where = " where uu.user_list_by_user_follower_user_list_id = u.Id";
        and = " AND uu.user_list_by_user_follower_user_nick = ";
        order = " order by uu.user_list_by_user_follower_created_at desc LIMIT ";
        break;
      case 2:
        from = " from pb_user_list_by_user_following uu, pb_user_list u";
        where = " where uu.user_list_by_user_following_user_list_id = u.Id";
        and = " AND uu.user_list_by_user_following_user_nick = ";
        order = " order by uu.user_list_by_user_following_created_at desc LIMIT ";
        break;
      case 3:
        break;
    }
    // For relationType 2 and page 1 this builds "... from pb_user_list_by_user_following uu,
    // pb_user_list u where uu.user_list_by_user_following_user_list_id = u.Id AND
    // uu.user_list_by_user_following_user_nick = ? order by
    // uu.user_list_by_user_following_created_at desc LIMIT 0, 20".
    String query =
        "select u.Id as _id, u.user_list_im_following, u.user_list_created_at, u.user_list_image, u.user_list_is_in_amazon, u.user_list_nick, u.user_list_name, u.user_list_state, u.user_list_town, u.user_list_country"
            + from
            + where
            + and
            + "?"
            + order
            + 0
            + ", "
            + (page * 20);
    // The nick fills the single ? placeholder; a null nick becomes the text "null".
    cursor = ActiveAndroid.getDatabase().rawQuery(query, new String[] {String.valueOf(userNick)});

    return cursor;
  }

  @Override protected void onPostExecute(Object o) {
    Cursor c = (Cursor) o;
    if (callback != null) {
      // An empty result is closed and reported as null, the same as a missing cursor.
      if (c == null || c.getCount() == 0) {
        if (c != null) {
          c.close();
        }
        callback.onDataLoaded(null);
      } else {
        callback.onDataLoaded(c);
      }
      callback.onLoadFinished();
    }
  }
}

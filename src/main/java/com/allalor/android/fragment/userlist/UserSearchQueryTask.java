/*
 * Searches the local users table by name or nick on a background thread, leaving out the logged-in
 * user. Rows are sorted by nick and capped at page*20. The callback gets start, data (null when
 * there are no rows) and finish on the UI thread.
 */
package com.allalor.android.fragment.userlist;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.activeandroid.ActiveAndroid;
import com.allalor.android.AppHelper;
import com.allalor.android.user.model.UserDetails;

public final class UserSearchQueryTask extends AsyncTask {

  private UserSearchCallback callback;
  private String searchText;
  private Context context;
  private int page;

  public UserSearchQueryTask(Context context, UserSearchCallback callback, String searchText,
      int page) {
    this.callback = callback;
    this.searchText = searchText;
    this.context = context;
    this.page = page;
  }

  @Override protected void onPreExecute() {
    super.onPreExecute();
    if (callback != null) {
      callback.onLoadStarted();
    }
  }

  @Override protected Object doInBackground(Object[] params) {
    // Stays -1 when there is no profile, so the Id filter then leaves out only a row whose Id is
    // -1.
    long userId = -1;
    UserDetails loggedUser = AppHelper.getProfile(context);
    if (loggedUser != null) {
      userId = loggedUser.userList.getId();
    }

    String query;
    String nameFilter = "";
    String nickFilter = "";
    String[] args = null;
    // Null or empty text adds no filter and leaves args null, so every other user is listed.
    if (searchText != null && !searchText.isEmpty()) {
      // Spaces become wildcards: "ann lee" gives "%ann%lee%", which matches "ann" followed later
      // by "lee"; the same term is bound to both placeholders.
      String term = "%" + searchText.replaceAll(" ", "%") + "%";
      // Together the two pieces form "AND (name LIKE ? OR nick LIKE ?)", and the parentheses keep
      // the OR inside the Id filter.
      nameFilter = " AND (u.user_list_name LIKE ?";
      nickFilter = " OR u.user_list_nick LIKE ?)";
      args = new String[] {term, term};
    }

    // userId is concatenated as a number, and only the search terms are bound as arguments.
    query = "select u.Id as _id, u.user_list_im_following, u.user_list_created_at, u.user_list_image, u.user_list_is_in_amazon, u.user_list_nick, u.user_list_name, u.user_list_state, u.user_list_town, u.user_list_country from pb_user_list u where u.Id <> "
        + userId
        + nameFilter
        + nickFilter
        + " order by u.user_list_nick asc" + " LIMIT " + 0 + ", " + (page * 20);
    return ActiveAndroid.getDatabase().rawQuery(query, args);
  }

  @Override protected void onPostExecute(Object o) {
    Cursor c = (Cursor) o;
    if (callback != null) {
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

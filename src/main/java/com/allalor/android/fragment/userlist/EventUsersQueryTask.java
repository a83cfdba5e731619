/*
 * Reads the followers of one event from the local database on a background thread. It joins the
 * event-link table with the user table. The callback is told on the UI thread when the load
 * starts, then gets the cursor (or null when there are no rows), then a finish notice.
 */
package com.allalor.android.fragment.userlist;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.activeandroid.ActiveAndroid;

public final class EventUsersQueryTask extends AsyncTask {

  Context context;
  private UserListCallback callback;
  private String eventId;
  private int page;

  public EventUsersQueryTask(Context context, UserListCallback callback, String eventId, int page) {
    this.callback = callback;
    this.eventId = eventId;
    this.page = page;
    this.context = context;
  }

  @Override protected void onPreExecute() {
    super.onPreExecute();
    if (callback != null) {
      callback.loadStarted();
    }
  }

  @Override protected Object doInBackground(Object[] params) {
    Cursor cursor;
    String query =
        "select u.Id as _id, u.user_list_im_following, u.user_list_created_at, u.user_list_image, u.user_list_is_in_amazon, u.user_list_nick, u.user_list_name, u.user_list_state, u.user_list_town, u.user_list_country from pb_user_list_by_event ue, pb_user_list u where ue.user_list_by_event_user_list_id = u.Id AND ue.user_list_by_event_event_id = ?"
            + " order by u.user_list_im_following desc, u.user_list_name COLLATE NOCASE ASC LIMIT 0, " + (page * 20);
    // The event id is bound to the ? placeholder; String.valueOf turns a null id into the text
    // "null".
    cursor = ActiveAndroid.getDatabase().rawQuery(query, new String[] {String.valueOf(eventId)});

    return cursor;
  }

  @Override protected void onPostExecute(Object o) {
    Cursor c = (Cursor) o;
    if (callback != null) {
      // An empty cursor is closed and passed on as null, so callbacks see null both for no rows
      // and for no cursor.
      if (c == null || c.getCount() == 0) {
        if (c != null) {
          c.close();
        }
        callback.cursorLoaded(null);
      } else {
        callback.cursorLoaded(c);
      }
      // loadFinished runs after cursorLoaded in both branches, so callbacks can rely on the order
      // start, data, finish.
      callback.loadFinished();
    }
  }
}

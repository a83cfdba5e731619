/*
 * Reads a band's stored followers from the local database off the main thread, newest link first,
 * and reports to a BandLoadListener. onPreExecute reports the start, and doInBackground runs the
 * join query. onPostExecute then hands over the cursor and reports the finish.
 */
package com.allalor.android.fragment.userlist;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.activeandroid.ActiveAndroid;

public final class BandUserListLoader extends AsyncTask<Void, Void, Cursor> {
    private BandLoadListener listener;
    private String bandNick;
    private int page;
    private Context context;

    @Override
    protected final Cursor doInBackground(Void... params) {
        // Joins the band-link table with the user table and aliases the id to _id, which
        // CursorAdapter needs. LIMIT 0, page*20 returns every row up to that page, so page 3 gives
        // up to 60 rows and each reread also includes earlier pages.
        String query = "select u.Id as _id, u.user_list_im_following, u.user_list_created_at, u.user_list_image, u.user_list_is_in_amazon, " +
                "u.user_list_nick, u.user_list_name, u.user_list_state, u.user_list_town, u.user_list_country from pb_user_list_by_band ub, pb_user_list u " +
                "where ub.user_list_by_band_user_list_id = u.Id AND ub.user_list_by_band_band_nick = ? order by ub.user_list_by_band_created_at desc " +
                "LIMIT 0, " + (page * 20);
        // bandNick is bound as a query parameter; String.valueOf turns a null nick into the text
        // null.
        return ActiveAndroid.getDatabase().rawQuery(query, new String[]{String.valueOf(bandNick)});
    }

    @Override
    protected final void onPostExecute(Cursor cursor) {
        if (listener != null) {
            // An empty result is closed and handed on as null rather than as an empty cursor.
            if (cursor == null || cursor.getCount() == 0) {
                if (cursor != null) {
                    cursor.close();
                }
                listener.onCursorLoaded(null);
            }
            else {
                listener.onCursorLoaded(cursor);
            }
            // Runs after the cursor is delivered, whether or not rows were found; when listener is
            // null nothing is reported at all.
            listener.onLoadFinished();
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onLoadStart();
        }
    }

    public BandUserListLoader(Context context, BandLoadListener listener, String bandNick, int page) {
        this.listener = listener;
        this.bandNick = bandNick;
        this.page = page;
        this.context = context;
    }
}

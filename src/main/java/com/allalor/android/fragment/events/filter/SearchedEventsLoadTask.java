/*
 * Reads the events listed in pb_event_list_searched, joined to pb_event_list by row Id, in date
 * order and capped at page * 20 rows. onPreExecute calls onStart, doInBackground runs the query,
 * and onPostExecute calls onResult then onEnd. With a null callback the query still runs but
 * nothing is reported.
 */
package com.allalor.android.fragment.events.filter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.activeandroid.ActiveAndroid;

/**
 * Runs the searched-events query off the main thread. The callback gets onStart before the query,
 * then onResult and onEnd on the main thread.
 */
public final class SearchedEventsLoadTask extends AsyncTask<Object, Object, Object> {

    private SearchedEventsCallback callback;
    private int page;

    @Override
    protected final Object doInBackground(Object... params) {
        // The limit grows with the page: page 2 gives the first 40 rows, not rows 21 to 40.
        String query = "select e.event_list_name, e.event_list_ads, e.event_list_ads_img, e.event_list_created_at"
                + ", e.event_list_date, e.event_list_followers, e.event_list_image"
                + ", e.event_list_is_in_amazon, e.event_list_imfollowing, e.event_list_checkers"
                + ", e.event_list_id, e.event_list_venue, e.Id as _id, e.event_list_state, "
                + "e.event_list_town, e.event_list_country"
                + " from pb_event_list e, pb_event_list_searched es WHERE e.Id = es.event_list_searched_event_list_id"
                + "  ORDER BY e.event_list_date ASC LIMIT 0, " + (page * 20);

        SQLiteDatabase db = ActiveAndroid.getDatabase();
        // The cursor stays open. Whoever receives it through onResult owns it.
        Cursor cursor = db.rawQuery(query, null);
        return cursor;
    }

    @Override
    protected final void onPostExecute(Object result) {
        Cursor cursor = (Cursor) result;
        if (callback != null) {
            // An empty result is reported as null rather than as an empty cursor. onEnd follows
            // whenever a callback exists.
            if (cursor != null && cursor.getCount() != 0) {
                callback.onResult(cursor);
            } else {
                callback.onResult(null);
            }
            callback.onEnd();
        }
    }

    /**
     * page must be at least 1 for any rows, since page 0 gives LIMIT 0, 0.
     */
    public SearchedEventsLoadTask(SearchedEventsCallback callback, int page) {
        this.callback = callback;
        this.page = page;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();

        // onStart runs on the main thread before the query begins.
        if (callback != null) {
            callback.onStart();
        }
    }
}

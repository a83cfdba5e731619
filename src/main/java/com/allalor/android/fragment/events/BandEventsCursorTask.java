/*
 * Reads a band's events from the local database on a background thread and hands the cursor to a
 * CursorTaskCallback on the main thread. The callback sees onPreLoad before the query, then
 * onCursorLoaded, then onPostLoad, in that order.
 */
package com.allalor.android.fragment.events;

import android.database.Cursor;
import android.os.AsyncTask;

import com.activeandroid.ActiveAndroid;

public final class BandEventsCursorTask extends AsyncTask<Void, Void, Object> {
    /**
     * May be null; the query still runs, but nothing is reported.
     */
    private CursorTaskCallback callback;
    private String nick;
    private int page;

    public BandEventsCursorTask(CursorTaskCallback callback, String nick, int page) {
        super();
        this.callback = callback;
        this.nick = nick;
        this.page = page;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        if (callback != null) {
            callback.onPreLoad();
        }
    }

    @Override
    protected final Object doInBackground(Void... voids) {
        // Joins events to the band link table and sorts them by date, earliest first. e.Id is
        // aliased to _id, the column name Android cursor adapters need. The LIMIT grows with the
        // page and has no offset, so page 3 returns up to the first 60 rows, which covers every
        // page loaded so far.
        String sqlQuery = "select e.event_list_name, "
            + "e.event_list_ads, "
            + "e.event_list_ads_img, "
            + "e.event_list_created_at, "
            + "e.event_list_date, "
            + "e.event_list_followers, "
            + "e.event_list_image, "
            + "e.event_list_is_in_amazon, "
            + "e.event_list_imfollowing, "
            + "e.event_list_checkers, "
            + "e.event_list_id, "
            + "e.event_list_venue, "
            + "e.Id as _id, "
            + "e.event_list_state, "
            + "e.event_list_town, e.event_list_country from "
            + "pb_event_list e, pb_event_list_by_band eb where eb.event_list_by_band_event_list_id = e.Id "
            + "AND eb.event_list_by_band_band_nick = ? "
            + " ORDER BY e.event_list_date ASC "
            + "LIMIT 0, " + (page * 20);

        // The nick is bound as a query argument, not spliced into the SQL.
        Cursor c = ActiveAndroid.getDatabase().rawQuery(sqlQuery, new String[]{String.valueOf(nick)});
        return c;
    }

    @Override
    protected final void onPostExecute(Object o) {
        Cursor cursor = (Cursor) o;
        if (callback != null) {
            // A query with no rows is passed on as null, not as an empty cursor.
            if (cursor != null && cursor.getCount() != 0) {
                callback.onCursorLoaded(cursor);
            } else {
                callback.onCursorLoaded(null);
            }
            callback.onPostLoad();
        }
    }
}

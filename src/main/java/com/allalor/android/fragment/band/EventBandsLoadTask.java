/*
 * Loads an event's bands from the local database on a background thread and hands the cursor to a
 * listener on the main thread. The query joins the band table with the band-to-event link table
 * and keeps the rows linked to the given event id, up to page times 20 rows. An empty result
 * reaches the listener as null. When a listener is set, its onLoadFinished runs after the cursor
 * is delivered.
 */
package com.allalor.android.fragment.band;

import android.database.Cursor;
import android.os.AsyncTask;

import com.activeandroid.ActiveAndroid;
import com.allalor.android.provider.IndexedCursorFactory;

public final class EventBandsLoadTask extends AsyncTask {

    private EventBandListListener listener;
    private String eventId;
    private int page;

    protected final Object doInBackground(Object[] params) {

        // The id column is aliased _id, which CursorAdapter requires. LIMIT grows with page: page
        // 1 gives the first 20 rows and page 3 the first 60.
        String sql = "select b.Id as _id, " +
                "b.band_list_band_followers, " +
                "b.band_list_band_name, " +
                "b.band_list_band_nick, " +
                "b.band_list_band_actives, " +
                "b.band_list_band_image, " +
                "b.band_list_is_in_amazon, " +
                "b.band_list_band_following, " +
                "b.band_list_created_at, " +
                "b.band_list_event_list_id, " +
                "b.band_list_event_list_name, " +
                "b.band_list_event_list_venue, " +
                "b.band_list_event_list_date, " +
                "b.band_list_event_list_created_at, " +
                "b.band_list_event_list_doors_at, " +
                "b.band_list_event_list_end_at, " +
                "b.band_list_event_list_address, " +
                "b.band_list_event_list_town, " +
                "b.band_list_event_list_state, " +
                "b.band_list_event_list_country " +
                "from pb_band_list b, pb_band_list_in_event be " +
                "where be.band_list_in_event_band_list_id = b.Id " +
                "and be.band_list_in_event_event_id = ? " +
                "LIMIT 0, " + (page * 20);

        // The event id is bound as a parameter instead of being concatenated into the query
        String[] selectionArgs = new String[]{String.valueOf(eventId)};

        final Cursor cursor = ActiveAndroid.getDatabase()
                .rawQueryWithFactory(new IndexedCursorFactory(), sql, selectionArgs, null);

        return cursor;
    }


    protected final void onPostExecute(Object result) {

        final Cursor cursor = (Cursor) result;
        if (listener != null) {
            // A null cursor and a cursor with zero rows are both passed on as null, so the adapter
            // shows an empty list.
            if (cursor != null && cursor.getCount() != 0) {
                listener.onCursorLoaded(cursor);
            } else {
                listener.onCursorLoaded(null);
            }
            listener.onLoadFinished();
        }
    }

    public EventBandsLoadTask(EventBandListListener listener, String id, int page) {
        this.listener = listener;
        this.eventId = id;
        this.page = page;
    }

    protected final void onPreExecute() {
        super.onPreExecute();
    }
}

/*
 * Runs a raw SQL query over the cached band table on a background thread and hands the cursor to a
 * BandListListener on the main thread. onPreExecute calls onLoadStarted. doInBackground builds the
 * select, an optional LIKE filter, a fixed order and a LIMIT that grows with the page.
 * onPostExecute passes the cursor, or null when it is empty, then calls onLoadFinished. All inputs
 * come from the constructor.
 */
package com.allalor.android.fragment.band;

import android.database.Cursor;
import android.os.AsyncTask;

import com.activeandroid.ActiveAndroid;
import com.allalor.android.provider.IndexedCursorFactory;

/**
 * Loads cached bands, filtered by an optional search text. They are ordered by followers, then
 * actives (both descending), then nick.
 */
public final class BandFilterLoadTask extends AsyncTask {

    /**
     * May be null, and then the task still queries but tells no one.
     */
    private BandListListener listener;
    private String searchText;
    private int page;

    /**
     * Reads searchText and page from the fields, not from params.
     */
    protected final Object doInBackground(Object[] params) {
        // The row id is aliased to _id, the column name that Android cursor adapters look up.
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
                "from pb_band_list b";

        String whereSql = "";
        String whereDescSql = "";
        // Stays null when there is no search, because the query then has no placeholders.
        String[] selectionArgs = null;
        // Hay algo buscado
        if (searchText != null && !searchText.isEmpty()) {
            // Spaces become wildcards: "red hot" becomes "%red%hot%", which matches the words in
            // that order with anything between them.
            String searchp = "%" + searchText.replaceAll(" ", "%") + "%";
            whereSql = " WHERE ( b.band_list_band_name LIKE ?";
            // Closes the parenthesis opened in whereSql. Both pieces are set together or both stay
            // empty.
            whereDescSql = " OR b.band_list_band_nick LIKE ?)";
            // The same pattern is bound twice, once for each LIKE placeholder.
            selectionArgs = new String[]{searchp, searchp};
        }
        // The last sort key has no b. prefix; it still resolves because the query reads a single
        // table.
        String condition =  whereSql +
                whereDescSql +
                " ORDER By " +
                "b.band_list_band_followers desc, " +
                "b.band_list_band_actives desc, " +
                "band_list_band_nick ASC";

        // Rows always start at 0 and grow with the page: page 2 reads up to 40.
        sql += condition +
                " LIMIT 0, " + (page * 20);

        // IndexedCursorFactory builds the cursor, and selectionArgs is null or holds exactly the
        // two patterns.
        final Cursor cursor = ActiveAndroid.getDatabase()
                .rawQueryWithFactory(new IndexedCursorFactory(), sql, selectionArgs, null);

        return cursor;
    }

    protected final void onPostExecute(Object result) {

        final Cursor cursor = (Cursor) result;
        if (listener != null) {
            // Page 0 gives LIMIT 0, 0 and so an empty cursor, which is reported as null like any
            // empty result.
            if (cursor != null && cursor.getCount() != 0) {
                listener.onCursorLoaded(cursor);
            } else {
                // onLoadFinished is called after onCursorLoaded in both branches.
                listener.onCursorLoaded(null);
            }
            listener.onLoadFinished();
        }
    }

    public BandFilterLoadTask(BandListListener bandListListener, String search, int page) {
        this.listener = bandListListener;
        this.searchText = search;
        this.page = page;
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        // Runs on the main thread before the query starts, so paging can be reset first.
        if (listener != null) {
            listener.onLoadStarted();
        }
    }
}

/*
 * Background query for the locally stored band search results. It joins pb_band_list with
 * pb_band_list_searched, orders rows by similarity index, followers, active events and nick, and
 * limits them to page * 20. The LoaderListener is told when loading starts, gets the cursor or
 * null, and is then told that loading is complete.
 */
package com.allalor.android.fragment.band;

import android.database.Cursor;
import android.os.AsyncTask;

import com.activeandroid.ActiveAndroid;
import com.allalor.android.provider.IndexedCursorFactory;

public final class BandListLoader extends AsyncTask<Void, Void, Cursor> {

    private LoaderListener callback;
    private int page;

    public BandListLoader(final LoaderListener callback, final int page) {
        this.callback = callback;
        this.page = page;
    }

    @Override
    protected Cursor doInBackground(final Void... params) {
        // The limit counts from the first row, so page 3 returns up to 60 rows and page 0 returns
        // none. b.Id is exposed as _id because BandItemBinder reads the "_id" column.
        final String sqlQuery = "select b.Id as _id, b.band_list_band_followers, b.band_list_band_name, b.band_list_band_nick,"
                + " b.band_list_band_actives, b.band_list_band_image, b.band_list_is_in_amazon, b.band_list_band_following,"
                + " b.band_list_created_at, b.band_list_event_list_id, b.band_list_event_list_name, b.band_list_event_list_venue,"
                + " b.band_list_event_list_date, b.band_list_event_list_created_at, b.band_list_event_list_doors_at,"
                + " b.band_list_event_list_end_at, b.band_list_event_list_address, b.band_list_event_list_town,"
                + " b.band_list_event_list_state, b.band_list_event_list_country"
                + " from pb_band_list b, pb_band_list_searched s"
                + " where s.band_list_searched_band_list_id = b.Id"
                + " ORDER By s.band_list_searched_simil_index DESC, b.band_list_band_followers DESC,"
                + " b.band_list_band_actives DESC, band_list_band_nick ASC"
                + " LIMIT 0, " + this.page * 20;
        // The IndexedCursorFactory supplies the cursor type that BandItemBinder casts each cursor
        // to.
        return ActiveAndroid.getDatabase().rawQueryWithFactory(new IndexedCursorFactory(), sqlQuery, null, null);
    }

    @Override
    protected void onPostExecute(Cursor result) {
        if (callback != null) {
            // An empty cursor is passed on as null, so listeners see null for both a null and an
            // empty result.
            if (result != null && result.getCount() != 0) {
                callback.onLoadResult(result);
            } else {
                callback.onLoadResult(null);
            }
            // Called after the result on every completion, so the listener can stop its loading
            // state.
            callback.onLoadComplete();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground, so onLoadStart always comes first.
        if (callback != null) {
            callback.onLoadStart();
        }
    }


}

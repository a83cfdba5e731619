/*
 * Joins the cached band table with the per-user link table to list the bands of one nick. The
 * query runs in doInBackground, and BandListCallback hears onPreLoad before it, then onResult and
 * onPostLoad after it. All inputs come from the constructor. The SQL has no ORDER BY, so SQLite
 * decides the row order.
 */
package com.allalor.android.fragment.band;

import android.database.Cursor;
import android.os.AsyncTask;

import com.activeandroid.ActiveAndroid;
import com.allalor.android.provider.IndexedCursorFactory;

/**
 * Reads a user's bands from the local database on a background thread. The callbacks run on the
 * main thread.
 */
public final class UserBandsLoadTask extends AsyncTask {
	/**
	 * May be null; then the query still runs but no callback fires.
	 */
	private BandListCallback listener;
	private String userNick;
	private int page;

	public UserBandsLoadTask(BandListCallback listener, String userNick, int page) {
		this.listener = listener;
		this.userNick = userNick;
		this.page = page;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// Runs on the main thread before doInBackground starts.
		if (this.listener != null)
			this.listener.onPreLoad();
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// The LIMIT grows with the page instead of using an offset. Page 3 returns the first 60
		// rows, so each result replaces the whole list. The nick is bound as a parameter, and
		// String.valueOf turns a null nick into "null".
		String sql = "select b.Id as _id, b.band_list_band_followers, b.band_list_band_name, b.band_list_band_nick, b.band_list_band_actives, b.band_list_band_image, b.band_list_is_in_amazon, b.band_list_band_following, b.band_list_created_at, b.band_list_event_list_id, b.band_list_event_list_name, b.band_list_event_list_venue, b.band_list_event_list_date, b.band_list_event_list_created_at, b.band_list_event_list_doors_at, b.band_list_event_list_end_at, b.band_list_event_list_address, b.band_list_event_list_town, b.band_list_event_list_state, b.band_list_event_list_country from pb_band_list b, pb_band_list_by_user bu where bu.band_list_by_user_band_list_id = b.Id and bu.band_list_by_user_user_nick = ?" + " LIMIT 0, " + this.page * 20;
		// The link table must hold rows whose band_list_by_user_band_list_id matches a band's Id,
		// or the band is left out.
		return ActiveAndroid.getDatabase().rawQueryWithFactory(new IndexedCursorFactory(), sql, new String[] { String.valueOf(this.userNick) }, null);
	}

	@Override
	protected final void onPostExecute(Object cursor) {
		Cursor cr = (Cursor) cursor;
		if (this.listener != null) {
			// An empty result is passed on as null, not as an empty cursor.
			if (cr != null && cr.getCount() != 0)
				this.listener.onResult(cr);
			else
				this.listener.onResult(null);
			// onPostLoad always follows onResult when there is a listener.
			this.listener.onPostLoad();
		}
	}
}

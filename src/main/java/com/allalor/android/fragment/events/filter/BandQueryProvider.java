/*
 * Builds and runs the suggestion query for the bands input. The query matches band names or
 * nicknames against the typed token and returns at most ten rows sorted by name.
 */
package com.allalor.android.fragment.events.filter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.FilterQueryProvider;

import com.activeandroid.ActiveAndroid;
import com.allalor.android.provider.IndexedCursorFactory;

final class BandQueryProvider implements FilterQueryProvider {
    final EventControlFilterFragment fragment;

    BandQueryProvider(EventControlFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Cursor runQuery(CharSequence text) {

        String where = "";
        String orWhere = "";
        String[] args = null;
        String token = text != null ? text.toString() : null;
        if (token != null && !token.isEmpty()) {
            // Spaces become wildcards, so typing "the band" gives the pattern %the%band% and
            // matches names containing those words in that order.
            String pattern = "%" + token.replaceAll(" ", "%") + "%";
            where = " where b.band_list_band_name LIKE ?";
            orWhere = " OR b.band_list_band_nick LIKE ?";
            args = new String[]{pattern, pattern};
        }

        // Id is aliased to _id because SimpleCursorAdapter needs that column. With no token there
        // is no where clause and args stays null, so the first ten bands are returned.
        String query = "select b.Id as _id,b.band_list_band_name from pb_band_list b" + where + orWhere + " ORDER By b.band_list_band_name ASC LIMIT 0, 10";

        SQLiteDatabase db = ActiveAndroid.getDatabase();
        return db.rawQueryWithFactory(new IndexedCursorFactory(), query, args, null);
    }
}

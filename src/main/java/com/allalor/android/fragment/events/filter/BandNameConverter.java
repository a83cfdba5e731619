/*
 * Turns the current row of a band-suggestion cursor into the text inserted into the bands input,
 * by reading its band_list_band_name column.
 */
package com.allalor.android.fragment.events.filter;

import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;

final class BandNameConverter implements SimpleCursorAdapter.CursorToStringConverter {
    final EventControlFilterFragment fragment;

    BandNameConverter(EventControlFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final CharSequence convertToString(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("band_list_band_name"));
    }
}
